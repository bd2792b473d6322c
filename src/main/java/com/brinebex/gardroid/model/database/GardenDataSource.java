/*
 * Stores gardens in the garden table as a name, a width and a height, and reads them back by id or
 * all together. Both writes build their values through toValues, which leaves the id out, so
 * insert lets the database pick it and update only matches on it. Both reads go through query,
 * which orders rows by id and maps each one to a Garden.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinebex.gardroid.model.pojo.Garden;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Gardens are read without their beds; the garden service fills those in.
 */
public class GardenDataSource {

    private final DatabaseHelper databaseHelper;

    @Inject
    public GardenDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public long insert(Garden garden) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; any id
        // already set on garden is ignored.
        return databaseHelper.getWritableDatabase().insert(TABLE_GARDEN, null, toValues(garden));
    }

    public void update(Garden garden) {
        // The row is chosen by garden.getId(); if no row has that id, nothing is written.
        databaseHelper.getWritableDatabase().update(TABLE_GARDEN, toValues(garden),
                COLUMN_ID + " = ?", new String[]{Long.toString(garden.getId())});
    }

    public Garden getGarden(String id) {
        List<Garden> gardens = query(COLUMN_ID + " = ?", new String[]{id});
        // Gives null when no garden has the id.
        return gardens.isEmpty() ? null : gardens.get(0);
    }

    public List<Garden> getGardens() {
        return query(null, null);
    }

    private List<Garden> query(String selection, String[] selectionArgs) {
        List<Garden> gardens = new ArrayList<>();
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_GARDEN, null, selection,
                selectionArgs, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                Garden garden = new Garden();
                garden.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                garden.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GARDEN_NAME)));
                // Width and height are read back as ints, just as toValues stored them.
                garden.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GARDEN_WIDTH)));
                garden.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GARDEN_HEIGHT)));
                gardens.add(garden);
            }
        }
        return gardens;
    }

    /**
     * The id is left out, so insert gets a fresh one and update keeps the row's own.
     */
    private static ContentValues toValues(Garden garden) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_GARDEN_NAME, garden.getName());
        values.put(COLUMN_GARDEN_WIDTH, garden.getWidth());
        values.put(COLUMN_GARDEN_HEIGHT, garden.getHeight());
        return values;
    }
}
