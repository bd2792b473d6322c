/*
 * Holds a GardenView's scale and its x and y translation as an immutable Parcelable, so the view's
 * zoom and scroll can go into a Bundle and be handed back to setScaleState after recreation.
 */
package com.brinebex.gardroid.mygarden.garden.manager.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Scale and scroll of a {@link GardenView}, kept over recreation.
 */
public class GardenViewState implements Parcelable {

    private final float scale;
    private final float translateX;
    private final float translateY;

    public GardenViewState(float scale, float translateX, float translateY) {
        this.scale = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Reads the floats in the order writeToParcel writes them, scale then translateX then
     * translateY; changing one order without the other mixes up the values.
     */
    protected GardenViewState(Parcel in) {
        scale = in.readFloat();
        translateX = in.readFloat();
        translateY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(scale);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GardenViewState> CREATOR = new Creator<GardenViewState>() {
        @Override
        public GardenViewState createFromParcel(Parcel in) {
            return new GardenViewState(in);
        }

        @Override
        public GardenViewState[] newArray(int size) {
            return new GardenViewState[size];
        }
    };

    public float getScale() {
        return scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }
}
