/*
 * Describes a garden bed: its name, color, placement and size, plus links to its garden, plants
 * and tiles. The id-only constructor builds reference objects, as NoteDataSource does when a row
 * stores only a bed id. The size constructor builds a bed that is not yet placed. Only the scalar
 * fields survive parcelling.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A bed in a garden. x and y are the column and row of its origin tile, -1 while the bed has no
 * spot yet; width counts columns and length rows.
 */
public class Bed implements Parcelable {

    /**
     * Row id of the bed; 0 unless it has been set.
     */
    private long id;
    private String name;
    private int color;
    private int x;
    private int y;
    private int width;
    private int length;
    /** Create the tiles from width and length once a spot is picked */
    private boolean initializeWithSize;
    /**
     * Not parcelled, like the two lists below.
     */
    private Garden garden;
    /**
     * Plants and tiles stay null until set, since no constructor creates these lists.
     */
    private List<MyPlant> myPlants;
    private List<Tile> tiles;

    public Bed() {
    }

    /**
     * Only the id is set; name stays null and the other numbers stay 0, so x and y are 0 here, not
     * -1.
     */
    public Bed(long id) {
        this.id = id;
    }

    /**
     * A new bed of the given size that is not placed in the garden yet.
     */
    public Bed(int width, int length) {
        this.width = width;
        this.length = length;
        // -1, not 0, marks an unplaced bed; the other constructors leave x and y at 0.
        x = -1;
        y = -1;
    }

    /**
     * Only these fields go into the parcel; garden, plants and tiles are left out.
     */
    protected Bed(Parcel in) {
        // Reads in the same order as writeToParcel; garden, myPlants and tiles come back null.
        id = in.readLong();
        name = in.readString();
        color = in.readInt();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        length = in.readInt();
        initializeWithSize = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(color);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(length);
        // The flag travels as one byte, 1 for true.
        dest.writeByte((byte) (initializeWithSize ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bed> CREATOR = new Creator<Bed>() {
        @Override
        public Bed createFromParcel(Parcel in) {
            return new Bed(in);
        }

        @Override
        public Bed[] newArray(int size) {
            return new Bed[size];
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isInitializeWithSize() {
        return initializeWithSize;
    }

    public void setInitializeWithSize(boolean initializeWithSize) {
        this.initializeWithSize = initializeWithSize;
    }

    public Garden getGarden() {
        return garden;
    }

    public void setGarden(Garden garden) {
        this.garden = garden;
    }

    public List<MyPlant> getMyPlants() {
        return myPlants;
    }

    public void setMyPlants(List<MyPlant> myPlants) {
        this.myPlants = myPlants;
    }

    public List<Tile> getTiles() {
        return tiles;
    }

    public void setTiles(List<Tile> tiles) {
        this.tiles = tiles;
    }
}
