/*
 * Stores the plants the user has sown in the my-plant table, and the bed each one stands in.
 * Writes go through toValues, which only writes the bed id when the plant carries a Bed. All list
 * reads go through query, which builds each MyPlant with cursorToMyPlant and then attaches a Bed.
 * The Bed is either one the caller supplies or one read through BedDataSource, and each bed id is
 * fetched at most once per call. Deleting a plant also removes its notes and alerts and clears it
 * from tiles, all in one transaction. findMyPlant offers the same read on a database the caller
 * already holds.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The plants the user has sown. A plant keeps the id of its bed; reading a plant brings its bed
 * along.
 */
public class MyPlantDatasource {

    private final DatabaseHelper databaseHelper;

    @Inject
    public MyPlantDatasource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public long insert(MyPlant myPlant) {
        // Returns the new row id, or -1 if the insert fails.
        return databaseHelper.getWritableDatabase().insert(TABLE_MY_PLANT, null, toValues(myPlant));
    }

    public void update(MyPlant myPlant) {
        // Matches on myPlant.getId(); the bed column is only rewritten when the plant has a Bed.
        databaseHelper.getWritableDatabase().update(TABLE_MY_PLANT, toValues(myPlant),
                COLUMN_ID + " = ?", new String[]{Long.toString(myPlant.getId())});
    }

    /**
     * Deletes the plant with its notes and alerts and takes it off its tiles.
     */
    public void delete(MyPlant myPlant) {
        // The dependent rows go first and the plant row last, all in one transaction. If any step
        // throws, endTransaction runs without setTransactionSuccessful and every delete is rolled
        // back, so no note, alert or tile is left pointing at a missing plant.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String[] args = {Long.toString(myPlant.getId())};
        db.beginTransaction();
        try {
            db.delete(TABLE_NOTE, COLUMN_NOTE_MY_PLANT_ID + " = ?", args);
            db.delete(TABLE_ALERT, COLUMN_ALERT_MY_PLANT_ID + " = ?", args);
            // Runs on the same db so the tile change commits or rolls back together with the
            // deletes.
            TileDataSource.clearMyPlant(db, args[0]);
            db.delete(TABLE_MY_PLANT, COLUMN_ID + " = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public MyPlant getMyPlant(String id) {
        // Gives null when no plant has the id; the plant comes with its bed when its bed id is
        // above 0.
        List<MyPlant> myPlants = query(COLUMN_ID + " = ?", new String[]{id}, null, null);
        return myPlants.isEmpty() ? null : myPlants.get(0);
    }

    public List<MyPlant> getAllMyPlants() {
        // NOCASE ignores ASCII case, so "apple" sorts before "Basil".
        return query(null, null, COLUMN_MY_PLANT_NAME + " COLLATE NOCASE", null);
    }

    /**
     * The plants grown from the catalogue plant with the given key.
     */
    public List<MyPlant> getAllMyPlantsWithPlantId(String plantId) {
        // Matches the plant-key column exactly against plantId, sorted by name ignoring case.
        return query(COLUMN_MY_PLANT_PARSE_OBJECT + " = ?", new String[]{plantId},
                COLUMN_MY_PLANT_NAME + " COLLATE NOCASE", null);
    }

    public long getAmountOfMyPlants() {
        // Counts every row in the table, with no filter for archived or harvested plants.
        return DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), TABLE_MY_PLANT);
    }

    /**
     * The bed's plants in the order of sort (Constants.SORT_MY_PLANTS_*: name, sow date, last
     * planted, harvest date). The plants get the given bed object.
     */
    public List<MyPlant> getMyPlantsForBed(Bed bed, int sort, boolean ascending) {
        // For example, SORT_MY_PLANTS_HARVEST_DATE with ascending false gives the harvest date
        // column followed by " DESC". Any sort value not listed, including the name one, falls to
        // the default name order.
        String orderBy;
        switch (sort) {
            case Constants.SORT_MY_PLANTS_SOW_DATE:
                orderBy = COLUMN_MY_PLANT_SOW_DATE;
                break;
            case Constants.SORT_MY_PLANTS_LAST_PLANTED:
                // Last planted is ordered by the row id.
                orderBy = COLUMN_ID;
                break;
            case Constants.SORT_MY_PLANTS_HARVEST_DATE:
                orderBy = COLUMN_MY_PLANT_HARVEST_DATE;
                break;
            default:
                orderBy = COLUMN_MY_PLANT_NAME + " COLLATE NOCASE";
        }
        // The direction applies to the single term, so name order becomes "... COLLATE NOCASE
        // DESC" when descending.
        orderBy += ascending ? " ASC" : " DESC";
        // Passing bed makes every plant share the caller's Bed object, so no bed is read from the
        // database.
        return query(COLUMN_MY_PLANT_BED_ID + " = ?", new String[]{Long.toString(bed.getId())},
                orderBy, bed);
    }

    public List<MyPlant> getMyPlantsWithoutBed() {
        // A null or non-positive bed id counts as no bed, which matches query only looking a bed
        // up when the id is above 0.
        return query(COLUMN_MY_PLANT_BED_ID + " IS NULL OR " + COLUMN_MY_PLANT_BED_ID + " <= 0",
                null, COLUMN_MY_PLANT_NAME + " COLLATE NOCASE", null);
    }

    public List<MyPlant> getMyPlantsWithoutImages() {
        // Matches a plant when either its image or its thumbnail is missing.
        return query(COLUMN_MY_PLANT_IMAGE + " IS NULL OR " + COLUMN_MY_PLANT_THUMBNAIL + " IS NULL",
                null, null, null);
    }

    public List<MyPlant> getMyPlantsWithJpgThumb() {
        // The wildcards on both sides match ".jpg" anywhere in the thumbnail path; SQLite's LIKE
        // ignores ASCII case, so ".JPG" matches too.
        return query(COLUMN_MY_PLANT_THUMBNAIL + " LIKE ?", new String[]{"%.jpg%"}, null, null);
    }

    /**
     * Reads the plants matching selection. Each gets bed when it is given, otherwise its own bed
     * read from the bed table.
     */
    private List<MyPlant> query(String selection, String[] selectionArgs, String orderBy, Bed bed) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        List<MyPlant> myPlants = new ArrayList<>();
        // A per-call cache of beds by id; for example, ten plants in bed 3 cause a single findBed
        // call for bed 3.
        Map<Long, Bed> beds = new HashMap<>();
        try (Cursor cursor = db.query(TABLE_MY_PLANT, null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                MyPlant myPlant = cursorToMyPlant(cursor);
                // A null bed column reads back as 0, so such a plant gets no bed.
                long bedId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_BED_ID));
                if (bed != null) {
                    myPlant.setBed(bed);
                } else if (bedId > 0) {
                    // containsKey is checked instead of the value, so a bed id whose lookup gave
                    // null is not looked up again.
                    if (!beds.containsKey(bedId)) {
                        beds.put(bedId, BedDataSource.findBed(db, bedId));
                    }
                    myPlant.setBed(beds.get(bedId));
                }
                myPlants.add(myPlant);
            }
        }
        return myPlants;
    }

    /**
     * The plant with the given id and its bed, or null.
     */
    static MyPlant findMyPlant(SQLiteDatabase db, long id) {
        // Takes the database as an argument so it can run on a connection or transaction the
        // caller already has; the bed is read directly, without the cache.
        try (Cursor cursor = db.query(TABLE_MY_PLANT, null, COLUMN_ID + " = ?",
                new String[]{Long.toString(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MyPlant myPlant = cursorToMyPlant(cursor);
            long bedId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_BED_ID));
            if (bedId > 0) {
                myPlant.setBed(BedDataSource.findBed(db, bedId));
            }
            return myPlant;
        }
    }

    /**
     * Reads every column except the bed id, which the callers handle because they attach a Bed
     * object.
     */
    private static MyPlant cursorToMyPlant(Cursor cursor) {
        MyPlant myPlant = new MyPlant();
        myPlant.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        myPlant.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_NAME)));
        myPlant.setVariety(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_VARIETY)));
        myPlant.setDays(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_DAYS)));
        myPlant.setTransplant(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_TRANSPLANT)));
        myPlant.setWater(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_WATER)));
        myPlant.setLastWatered(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_LAST_WATERED)));
        myPlant.setSowDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_SOW_DATE)));
        myPlant.setBloomDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_BLOOM_DATE)));
        myPlant.setHarvestDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_HARVEST_DATE)));
        myPlant.setParseObject(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_PARSE_OBJECT)));
        myPlant.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_PROGRESS)));
        myPlant.setImage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_IMAGE)));
        myPlant.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_THUMBNAIL)));
        myPlant.setPlantType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_PLANT_TYPE)));
        myPlant.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_LANGUAGE)));
        // The flags are stored as 0 or 1, and any non-zero value reads as true.
        myPlant.setTransplanted(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_TRANSPLANTED)) != 0);
        myPlant.setHarvested(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_HARVESTED)) != 0);
        myPlant.setArchived(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MY_PLANT_ARCHIVED)) != 0);
        return myPlant;
    }

    private static ContentValues toValues(MyPlant myPlant) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MY_PLANT_NAME, myPlant.getName());
        values.put(COLUMN_MY_PLANT_VARIETY, myPlant.getVariety());
        values.put(COLUMN_MY_PLANT_DAYS, myPlant.getDays());
        values.put(COLUMN_MY_PLANT_TRANSPLANT, myPlant.getTransplant());
        values.put(COLUMN_MY_PLANT_WATER, myPlant.getWater());
        values.put(COLUMN_MY_PLANT_LAST_WATERED, myPlant.getLastWatered());
        values.put(COLUMN_MY_PLANT_SOW_DATE, myPlant.getSowDate());
        values.put(COLUMN_MY_PLANT_BLOOM_DATE, myPlant.getBloomDate());
        values.put(COLUMN_MY_PLANT_HARVEST_DATE, myPlant.getHarvestDate());
        values.put(COLUMN_MY_PLANT_PARSE_OBJECT, myPlant.getParseObject());
        values.put(COLUMN_MY_PLANT_PROGRESS, myPlant.getProgress());
        values.put(COLUMN_MY_PLANT_IMAGE, myPlant.getImage());
        values.put(COLUMN_MY_PLANT_THUMBNAIL, myPlant.getThumbnail());
        values.put(COLUMN_MY_PLANT_PLANT_TYPE, myPlant.getPlantType());
        values.put(COLUMN_MY_PLANT_LANGUAGE, myPlant.getLanguage());
        // ContentValues stores a Boolean as the integer 1 or 0, which cursorToMyPlant turns back
        // with != 0.
        values.put(COLUMN_MY_PLANT_TRANSPLANTED, myPlant.isTransplanted());
        values.put(COLUMN_MY_PLANT_HARVESTED, myPlant.isHarvested());
        values.put(COLUMN_MY_PLANT_ARCHIVED, myPlant.isArchived());
        // A plant that comes without its bed (a parcelled one) keeps the stored bed on update.
        if (myPlant.getBed() != null) {
            // On insert without a bed the column is left unset.
            values.put(COLUMN_MY_PLANT_BED_ID, myPlant.getBed().getId());
        }
        return values;
    }
}
