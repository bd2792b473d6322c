/*
 * Describes a garden's name, size and list of beds, but passes only the scalar fields through a
 * Parcel.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A garden of width columns by height rows of tiles, holding the beds placed in it.
 */
public class Garden implements Parcelable {

    private long id;
    private String name;
    private int width;
    private int height;
    /**
     * Null until setBeds is called, and always null in an instance rebuilt from a Parcel, so the
     * beds must be loaded again after unparcelling.
     */
    private List<Bed> beds;

    public Garden() {
    }

    /**
     * The beds are not parcelled.
     */
    protected Garden(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: id, name, width, height;
        // changing one side without the other shifts every later value.
        id = in.readLong();
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild a Garden from a Parcel, or to make an array of them.
     */
    public static final Creator<Garden> CREATOR = new Creator<Garden>() {
        @Override
        public Garden createFromParcel(Parcel in) {
            return new Garden(in);
        }

        @Override
        public Garden[] newArray(int size) {
            return new Garden[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Bed> getBeds() {
        return beds;
    }

    public void setBeds(List<Bed> beds) {
        this.beds = beds;
    }
}
