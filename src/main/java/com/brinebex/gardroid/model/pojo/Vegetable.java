/*
 * Adds the transplant day count to the shared plant values, reports its fixed type code and intent
 * extra name from Constants, and appends transplant after the shared block when parcelled.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinebex.gardroid.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * A Plant subclass for vegetables. It adds the number of days before the seedlings are
 * transplanted; every other value lives in Plant.
 */
public class Vegetable extends Plant {

    /** Days from sowing until transplanting */
    private int transplant;

    public Vegetable() {
        super();
    }

    /**
     * Plant's Parcel constructor reads the shared fields, the transplant days follow them.
     */
    public Vegetable(Parcel in) {
        super(in);
        // Must come after super(in), because writeToParcel writes transplant after all of Plant's
        // fields.
        transplant = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(transplant);
    }

    @Override
    public String getPlantIdConstant() {
        return Constants.VEGETABLE_ID;
    }

    /**
     * Type code 0, next to Herb's 1, Fruit's 2 and Flower's 4.
     */
    @Override
    public int getPlantType() {
        return Constants.VEGETABLE_TYPE;
    }

    public int getTransplant() {
        return transplant;
    }

    public void setTransplant(int transplant) {
        this.transplant = transplant;
    }

    /**
     * Exposes the same map instance as the plantLocals field, not a copy.
     */
    public Map<String, PlantLocal> getPlantLocals() {
        return plantLocals;
    }

    /**
     * Replaces the whole language map; getPlantLocal reads from it afterwards.
     */
    public void setPlantLocals(HashMap<String, PlantLocal> plantLocals) {
        this.plantLocals = plantLocals;
    }

    /**
     * Builds a Vegetable through the public Parcel constructor, so unparcelling keeps the subclass
     * and its transplant value.
     */
    public static final Parcelable.Creator<Vegetable> CREATOR = new Parcelable.Creator<Vegetable>() {
        @Override
        public Vegetable createFromParcel(Parcel in) {
            return new Vegetable(in);
        }

        @Override
        public Vegetable[] newArray(int size) {
            return new Vegetable[size];
        }
    };
}
