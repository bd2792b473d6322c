/*
 * Maps Bed objects to rows of the bed table and back through the shared DatabaseHelper. Writes go
 * through toValues, and reads go through query or findBed, which both build beds with cursorToBed.
 * A change to the bed columns therefore has to be made in toValues and cursorToBed together.
 * delete is the only method that touches other tables: it removes everything that hangs off the
 * bed in one transaction.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Beds keep the id of their garden. A bed without a spot in the garden has x and y at -1. Beds
 * are read without their plants and tiles; the services fill those in.
 */
public class BedDataSource {

    private final DatabaseHelper databaseHelper;

    @Inject
    public BedDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Returns the new row id, or -1 if the insert fails; the bed's own id is not set here.
     */
    public long insert(Bed bed) {
        return databaseHelper.getWritableDatabase().insert(TABLE_BED, null, toValues(bed));
    }

    /**
     * Matches on the bed's id; if no row has it, nothing changes.
     */
    public void update(Bed bed) {
        databaseHelper.getWritableDatabase().update(TABLE_BED, toValues(bed),
                COLUMN_ID + " = ?", new String[]{Long.toString(bed.getId())});
    }

    /**
     * Deletes the bed with its tiles and notes, and its plants with their notes and alerts.
     */
    public void delete(Bed bed) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String[] args = {Long.toString(bed.getId())};
        // Subquery used by the first two deletes to find the bed's plants through my_plant.bed_id.
        // It needs the bed id as its only argument, which is why the same args array fits every
        // delete.
        String myPlantsOfBed = " IN (SELECT " + COLUMN_ID + " FROM " + TABLE_MY_PLANT
                + " WHERE " + COLUMN_MY_PLANT_BED_ID + " = ?)";
        db.beginTransaction();
        try {
            // Notes and alerts of the bed's plants must go before the plants themselves. The
            // subquery finds them through the my_plant rows, so deleting the plants first would
            // leave those notes and alerts behind for good.
            db.delete(TABLE_NOTE, COLUMN_NOTE_MY_PLANT_ID + myPlantsOfBed, args);
            db.delete(TABLE_ALERT, COLUMN_ALERT_MY_PLANT_ID + myPlantsOfBed, args);
            db.delete(TABLE_MY_PLANT, COLUMN_MY_PLANT_BED_ID + " = ?", args);
            db.delete(TABLE_NOTE, COLUMN_NOTE_BED_ID + " = ?", args);
            db.delete(TABLE_TILE, COLUMN_TILE_BED_ID + " = ?", args);
            db.delete(TABLE_BED, COLUMN_ID + " = ?", args);
            // Without this call, endTransaction rolls every delete back, so a failure at any step
            // leaves the bed and all its rows untouched.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for a null or non-numeric id. Null is returned
     * when no bed has the id.
     */
    public Bed getBed(String id) {
        return findBed(databaseHelper.getReadableDatabase(), Long.parseLong(id));
    }

    public List<Bed> getAllBeds() {
        // A null selection reads every bed of every garden, sorted by name.
        return query(null, null);
    }

    public List<Bed> getBeds(String gardenId) {
        return query(COLUMN_BED_GARDEN_ID + " = ?", new String[]{gardenId});
    }

    /**
     * The beds of the garden that have a spot in it.
     */
    public List<Bed> getBedsWithSpot(Garden garden) {
        // Only x is checked: a bed at x -1 is left out, and one at x 0 is included.
        return query(COLUMN_BED_GARDEN_ID + " = ? AND " + COLUMN_BED_X + " > -1",
                new String[]{Long.toString(garden.getId())});
    }

    public List<Bed> getBedsWithoutTiles() {
        // The IS NOT NULL is required. If any tile had a NULL bed_id, NOT IN would give NULL for
        // every bed and the query would return no beds at all.
        return query(COLUMN_ID + " NOT IN (SELECT " + COLUMN_TILE_BED_ID + " FROM " + TABLE_TILE
                + " WHERE " + COLUMN_TILE_BED_ID + " IS NOT NULL)", null);
    }

    private List<Bed> query(String selection, String[] selectionArgs) {
        List<Bed> beds = new ArrayList<>();
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_BED, null, selection,
                selectionArgs, null, null, COLUMN_BED_NAME + " COLLATE NOCASE")) {
            while (cursor.moveToNext()) {
                beds.add(cursorToBed(cursor));
            }
        }
        return beds;
    }

    /**
     * The bed with the given id, or null.
     */
    static Bed findBed(SQLiteDatabase db, long id) {
        // Takes the database from its caller instead of the helper, so code in this package can
        // look up a bed on a database it already holds.
        try (Cursor cursor = db.query(TABLE_BED, null, COLUMN_ID + " = ?",
                new String[]{Long.toString(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursorToBed(cursor) : null;
        }
    }

    /**
     * The bed gets a garden that carries only the garden's id.
     */
    private static Bed cursorToBed(Cursor cursor) {
        Bed bed = new Bed(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        bed.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BED_NAME)));
        bed.setColor(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BED_COLOR)));
        bed.setX(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BED_X)));
        bed.setY(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BED_Y)));
        bed.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BED_WIDTH)));
        bed.setLength(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BED_LENGTH)));
        int gardenIdIndex = cursor.getColumnIndexOrThrow(COLUMN_BED_GARDEN_ID);
        // A NULL garden_id leaves the bed without a garden.
        if (!cursor.isNull(gardenIdIndex)) {
            Garden garden = new Garden();
            garden.setId(cursor.getLong(gardenIdIndex));
            bed.setGarden(garden);
        }
        return bed;
    }

    /**
     * _id is left out, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues toValues(Bed bed) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BED_NAME, bed.getName());
        values.put(COLUMN_BED_COLOR, bed.getColor());
        values.put(COLUMN_BED_X, bed.getX());
        values.put(COLUMN_BED_Y, bed.getY());
        values.put(COLUMN_BED_WIDTH, bed.getWidth());
        values.put(COLUMN_BED_LENGTH, bed.getLength());
        // A bed that comes without its garden (a parcelled one) keeps the stored garden on update.
        if (bed.getGarden() != null) {
            values.put(COLUMN_BED_GARDEN_ID, bed.getGarden().getId());
        }
        return values;
    }
}
