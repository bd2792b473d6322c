/*
 * Base for the tables that link custom plants to other plants, such as companions or foes. Each
 * subclass passes its table name and a factory for its link type. All reads go through query,
 * which orders rows by id, calls newLink for each row and fills every target column. All writes
 * build their values in toValues, which leaves the id out. Deletes go by either the from column or
 * the custom-plant target column, so links out of a plant and links into it can be removed
 * separately.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomCompanion;

import java.util.ArrayList;
import java.util.List;

/**
 * The links from custom plants to other plants kept in one table: companions or foes. A link's
 * source is the custom plant's id as a string; its target is the key in the column for the
 * target's kind.
 */
abstract class LinkDataSource<T extends CustomCompanion> {

    private final DatabaseHelper databaseHelper;
    /**
     * The name of the table every statement here runs against, fixed per subclass.
     */
    private final String table;

    LinkDataSource(DatabaseHelper databaseHelper, String table) {
        this.databaseHelper = databaseHelper;
        this.table = table;
    }

    /**
     * Subclasses return a new, empty link of their own type; query calls this once per row.
     */
    abstract T newLink();

    long insertLink(T link) {
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return databaseHelper.getWritableDatabase().insert(table, null, toValues(link));
    }

    void updateLink(T link) {
        // Matches on link.getId(); all source and target columns are rewritten from the link.
        databaseHelper.getWritableDatabase().update(table, toValues(link), COLUMN_ID + " = ?",
                new String[]{Long.toString(link.getId())});
    }

    /**
     * Removes the links going out from the custom plant.
     */
    void deleteLinksFrom(String customPlantId) {
        // A plant id with no links deletes nothing.
        databaseHelper.getWritableDatabase().delete(table, COLUMN_LINK_FROM_CUSTOM_PLANT + " = ?",
                new String[]{customPlantId});
    }

    /**
     * Removes the links of all custom plants that point to the custom plant.
     */
    void deleteLinksTo(String customPlantId) {
        // Only the custom-plant target column is matched, so links to catalogue plants of other
        // kinds stay.
        databaseHelper.getWritableDatabase().delete(table, COLUMN_LINK_TO_CUSTOM_PLANT + " = ?",
                new String[]{customPlantId});
    }

    /**
     * The links going out from the plant.
     */
    List<Companion> getLinksFrom(String plantId) {
        // The matching links are copied into a new List<Companion>, which the ArrayList copy
        // constructor allows because T is a Companion subtype.
        return new ArrayList<>(query(COLUMN_LINK_FROM_CUSTOM_PLANT + " = ?", new String[]{plantId}));
    }

    List<T> getAllLinks() {
        return query(null, null);
    }

    private List<T> query(String selection, String[] selectionArgs) {
        List<T> links = new ArrayList<>();
        // Every read is sorted by id, so links come back in ascending id order.
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(table, null, selection,
                selectionArgs, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                T link = newLink();
                link.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                link.setFromCustomPlant(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK_FROM_CUSTOM_PLANT)));
                // All target columns are read for every row; a column the link does not use comes
                // back as null.
                link.setToVegetable(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK_TO_VEGETABLE)));
                link.setToHerb(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK_TO_HERB)));
                link.setToFruit(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK_TO_FRUIT)));
                link.setToFlower(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK_TO_FLOWER)));
                link.setToCustomPlant(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK_TO_CUSTOM_PLANT)));
                links.add(link);
            }
        }
        return links;
    }

    /**
     * The id is left out, so insert gets a fresh one and update keeps the row's own.
     */
    private static ContentValues toValues(CustomCompanion link) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LINK_FROM_CUSTOM_PLANT, link.getFromCustomPlant());
        values.put(COLUMN_LINK_TO_VEGETABLE, link.getToVegetable());
        values.put(COLUMN_LINK_TO_HERB, link.getToHerb());
        values.put(COLUMN_LINK_TO_FRUIT, link.getToFruit());
        values.put(COLUMN_LINK_TO_FLOWER, link.getToFlower());
        values.put(COLUMN_LINK_TO_CUSTOM_PLANT, link.getToCustomPlant());
        return values;
    }
}
