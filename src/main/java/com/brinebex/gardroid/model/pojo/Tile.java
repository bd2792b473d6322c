/*
 * Places a square at a row and column and links it to its bed and planted MyPlant, with a rendered
 * Bitmap and watering flags, all copied through a Parcel in one fixed order.
 */
package com.brinebex.gardroid.model.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One square of a garden at row and column. A tile belongs to a bed and can hold one of my
 * plants; an empty spot of the garden is a Tile with id 0 and no bed.
 */
public class Tile implements Parcelable {

    private long id;
    private int row;
    private int column;
    private Bed bed;
    private MyPlant myPlant;
    /**
     * Written into the Parcel as pixel data together with the tile, so its size adds directly to
     * the Parcel's size; null is written and read back as null.
     */
    private Bitmap image;
    /**
     * thirsty and watered are independent flags; nothing in this class keeps them from both being
     * true.
     */
    private boolean thirsty;
    private boolean watered;

    public Tile() {
    }

    protected Tile(Parcel in) {
        id = in.readLong();
        row = in.readInt();
        column = in.readInt();
        // Each nested object is read with its own class loader in the order writeToParcel wrote
        // them; an empty spot has a null bed, which writeParcelable and readParcelable carry
        // through as null.
        bed = in.readParcelable(Bed.class.getClassLoader());
        myPlant = in.readParcelable(MyPlant.class.getClassLoader());
        image = in.readParcelable(Bitmap.class.getClassLoader());
        // The flags come last, one byte each, with any nonzero byte reading as true.
        thirsty = in.readByte() != 0;
        watered = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(row);
        dest.writeInt(column);
        dest.writeParcelable(bed, flags);
        dest.writeParcelable(myPlant, flags);
        dest.writeParcelable(image, flags);
        dest.writeByte((byte) (thirsty ? 1 : 0));
        dest.writeByte((byte) (watered ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tile> CREATOR = new Creator<Tile>() {
        @Override
        public Tile createFromParcel(Parcel in) {
            return new Tile(in);
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public Bed getBed() {
        return bed;
    }

    public void setBed(Bed bed) {
        this.bed = bed;
    }

    public MyPlant getMyPlant() {
        return myPlant;
    }

    public void setMyPlant(MyPlant myPlant) {
        this.myPlant = myPlant;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isThirsty() {
        return thirsty;
    }

    public void setThirsty(boolean thirsty) {
        this.thirsty = thirsty;
    }

    public boolean isWatered() {
        return watered;
    }

    public void setWatered(boolean watered) {
        this.watered = watered;
    }
}
