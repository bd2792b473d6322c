/*
 * Holds one language's plant name and info lines and parcels them as a string followed by a string
 * list.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The texts of a plant in one language: its name and the lines of extra information.
 */
public class PlantLocal implements Parcelable {

    private String name;
    private List<String> info;

    public PlantLocal() {
    }

    protected PlantLocal(Parcel in) {
        name = in.readString();
        // createStringArrayList pairs with writeStringList; a null info list comes back null and a
        // present one as an ArrayList with the order of lines kept.
        info = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CustomPlantLocal declares its own CREATOR, so a Parcel written by that subclass is not
     * rebuilt through this one.
     */
    public static final Creator<PlantLocal> CREATOR = new Creator<PlantLocal>() {
        @Override
        public PlantLocal createFromParcel(Parcel in) {
            return new PlantLocal(in);
        }

        @Override
        public PlantLocal[] newArray(int size) {
            return new PlantLocal[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }
}
