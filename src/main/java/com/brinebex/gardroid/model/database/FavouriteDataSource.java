/*
 * Keeps the user's favourite plants in the favourite table through the shared DatabaseHelper.
 * Writes go through replace, so storing a favourite twice leaves one row. Delete and lookup match
 * on the plant key in the id column. Both reads share the private query, which turns each cursor
 * row into a Favourite.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinebex.gardroid.model.pojo.Favourite;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Favourites are stored by plant key and plant type; the plant itself is looked up by the
 * callers.
 */
public class FavouriteDataSource {

    private final DatabaseHelper databaseHelper;

    @Inject
    public FavouriteDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Stores the favourite, replacing one for the same plant, and returns it.
     */
    public Favourite insert(Favourite favourite) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, favourite.getId());
        values.put(COLUMN_FAVOURITE_PLANT_TYPE, favourite.getPlantType());
        // replace removes any row that clashes on a unique key and then inserts, so a second
        // insert for the same key overwrites it instead of failing. The row id replace returns is
        // not used, and the same object comes back unchanged.
        databaseHelper.getWritableDatabase().replace(TABLE_FAVOURITE, null, values);
        return favourite;
    }

    public void deleteFavourite(String id) {
        // Deleting a key that has no row changes nothing.
        databaseHelper.getWritableDatabase().delete(TABLE_FAVOURITE, COLUMN_ID + " = ?", new String[]{id});
    }

    public Favourite getFavourite(String id) {
        List<Favourite> favourites = query(COLUMN_ID + " = ?", new String[]{id});
        // Gives null when no row has the key.
        return favourites.isEmpty() ? null : favourites.get(0);
    }

    public List<Favourite> getFavourites() {
        // A null selection reads every row, in the table's own order since no orderBy is given.
        return query(null, null);
    }

    private List<Favourite> query(String selection, String[] selectionArgs) {
        List<Favourite> favourites = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws partway through.
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_FAVOURITE, null, selection,
                selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                Favourite favourite = new Favourite();
                favourite.setId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                favourite.setPlantType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FAVOURITE_PLANT_TYPE)));
                favourites.add(favourite);
            }
        }
        return favourites;
    }
}
