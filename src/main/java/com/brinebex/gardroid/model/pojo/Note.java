/*
 * Represents one note with its optional image uri, creation time and the plant or bed it belongs
 * to, and copies all of it, including the linked MyPlant and Bed, through a Parcel.
 */
package com.brinebex.gardroid.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note with optional image, written for one of my plants, for a bed, or for neither.
 */
public class Note implements Parcelable {

    private long id;
    private String noteText;
    /** Uri of the image, or null */
    private String image;
    /** Milliseconds since the epoch */
    private long createdAt;
    /**
     * Both myPlant and bed are null for a note attached to neither; nothing in this class stops
     * both being set at once.
     */
    private MyPlant myPlant;
    private Bed bed;

    /**
     * A new note is dated now.
     */
    public Note() {
        // A note read from a Parcel does not use this constructor, so it keeps the parcelled time
        // instead of the current one.
        createdAt = System.currentTimeMillis();
    }

    protected Note(Parcel in) {
        id = in.readLong();
        noteText = in.readString();
        image = in.readString();
        createdAt = in.readLong();
        // Nested objects are read with their own class loaders in the order written;
        // readParcelable gives back null where writeParcelable wrote null, so a note without plant
        // or bed survives the round trip.
        myPlant = in.readParcelable(MyPlant.class.getClassLoader());
        bed = in.readParcelable(Bed.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(noteText);
        dest.writeString(image);
        dest.writeLong(createdAt);
        dest.writeParcelable(myPlant, flags);
        dest.writeParcelable(bed, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public MyPlant getMyPlant() {
        return myPlant;
    }

    public void setMyPlant(MyPlant myPlant) {
        this.myPlant = myPlant;
    }

    public Bed getBed() {
        return bed;
    }

    public void setBed(Bed bed) {
        this.bed = bed;
    }
}
