/*
 * Extends the per-language plant texts with a row id and carries that id through a Parcel by
 * appending it after the name and info lines that PlantLocal writes.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;

/**
 * The texts of a custom plant, stored in their own table row with its own id.
 */
public class CustomPlantLocal extends PlantLocal {

    private long id;

    public CustomPlantLocal() {
        super();
    }

    protected CustomPlantLocal(Parcel in) {
        super(in);
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
    }

    /**
     * Declared again in this class because the inherited PlantLocal.CREATOR would rebuild a plain
     * PlantLocal and drop the id.
     */
    public static final Creator<CustomPlantLocal> CREATOR = new Creator<CustomPlantLocal>() {
        @Override
        public CustomPlantLocal createFromParcel(Parcel in) {
            return new CustomPlantLocal(in);
        }

        @Override
        public CustomPlantLocal[] newArray(int size) {
            return new CustomPlantLocal[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
