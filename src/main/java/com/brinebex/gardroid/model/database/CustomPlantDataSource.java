/*
 * Stores custom plants in custom_plant and reads them back joined with their texts from
 * custom_plant_local. Every read builds its SQL from SELECT plus an optional WHERE, runs it
 * through query, and maps each row with cursorToCustomPlant, which also builds the
 * CustomPlantLocal from the aliased columns. Writes cover only custom_plant, so a new plant needs
 * this insert first and then the texts insert under the id it returns. Filters qualify their
 * columns through column, because both joined tables have _id and name columns.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.Converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The plants the user made. They are read with their texts (CustomPlantLocal), sorted by name;
 * companions and foes are read through their own data sources.
 */
public class CustomPlantDataSource {

    /**
     * Aliases for the text table's columns, so they do not clash in the cursor with the plant's
     * own _id and name.
     */
    private static final String LOCAL_ID = "local_id";
    private static final String LOCAL_NAME = "local_name";
    private static final String LOCAL_INFO = "local_info";

    /**
     * custom_plant.* keeps the plant's columns under their own names. The LEFT JOIN still returns
     * a plant that has no texts row, with its three aliased columns NULL.
     */
    private static final String SELECT = "SELECT " + TABLE_CUSTOM_PLANT + ".*, "
            + TABLE_CUSTOM_PLANT_LOCAL + "." + COLUMN_ID + " AS " + LOCAL_ID + ", "
            + TABLE_CUSTOM_PLANT_LOCAL + "." + COLUMN_CUSTOM_PLANT_LOCAL_NAME + " AS " + LOCAL_NAME + ", "
            + TABLE_CUSTOM_PLANT_LOCAL + "." + COLUMN_CUSTOM_PLANT_LOCAL_INFO + " AS " + LOCAL_INFO
            + " FROM " + TABLE_CUSTOM_PLANT + " LEFT JOIN " + TABLE_CUSTOM_PLANT_LOCAL + " ON "
            + TABLE_CUSTOM_PLANT_LOCAL + "." + COLUMN_CUSTOM_PLANT_LOCAL_CUSTOM_PLANT_ID + " = "
            + TABLE_CUSTOM_PLANT + "." + COLUMN_ID;

    private final DatabaseHelper databaseHelper;

    @Inject
    public CustomPlantDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Stores the plant without its texts; CustomPlantLocalDataSource stores those under the
     * returned id.
     */
    public long insert(CustomPlant customPlant) {
        return databaseHelper.getWritableDatabase().insert(TABLE_CUSTOM_PLANT, null, toValues(customPlant));
    }

    public void update(CustomPlant customPlant) {
        // Writes only the plant's own columns; its texts, companions and foes stay as they are.
        databaseHelper.getWritableDatabase().update(TABLE_CUSTOM_PLANT, toValues(customPlant),
                COLUMN_ID + " = ?", new String[]{Long.toString(customPlant.getId())});
    }

    /**
     * Deletes the plant with its texts and its own companion and foe links. Links from other
     * plants to this one are removed by deleteLinkedCompanions and deleteLinkedFoes.
     */
    public void delete(CustomPlant customPlant) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String[] args = {Long.toString(customPlant.getId())};
        // Texts and outgoing links are removed first, then the plant. All four deletes commit
        // together, or roll back together if one throws, because setTransactionSuccessful is never
        // reached.
        db.beginTransaction();
        try {
            db.delete(TABLE_CUSTOM_PLANT_LOCAL, COLUMN_CUSTOM_PLANT_LOCAL_CUSTOM_PLANT_ID + " = ?", args);
            db.delete(TABLE_COMPANION, COLUMN_LINK_FROM_CUSTOM_PLANT + " = ?", args);
            db.delete(TABLE_FOE, COLUMN_LINK_FROM_CUSTOM_PLANT + " = ?", args);
            db.delete(TABLE_CUSTOM_PLANT, COLUMN_ID + " = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public CustomPlant getCustomPlant(String id) {
        // column() is needed here, because a bare _id would be ambiguous between the two joined
        // tables. Null when no plant has the id.
        List<CustomPlant> customPlants = query(column(COLUMN_ID) + " = ?", new String[]{id});
        return customPlants.isEmpty() ? null : customPlants.get(0);
    }

    public List<CustomPlant> getAllCustomPlants() {
        return query(null, null);
    }

    public long getAmountOfCustomPlants() {
        // Counts custom_plant rows directly, without the join, so plants without a texts row are
        // counted too.
        return DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), TABLE_CUSTOM_PLANT);
    }

    /**
     * The plants whose days to harvest lie in [start, end), as for the catalogue plants.
     */
    public List<CustomPlant> getCustomPlantsBetweenDays(int start, int end) {
        // Example: start 30 and end 60 match days 30 to 59; a plant at day 60 falls into the next
        // range.
        return query(column(COLUMN_CUSTOM_PLANT_DAY) + " >= ? AND " + column(COLUMN_CUSTOM_PLANT_DAY) + " < ?",
                new String[]{Integer.toString(start), Integer.toString(end)});
    }

    public List<CustomPlant> getCustomPlantsForHardiness(int hardiness) {
        // The number is bound as text but compared as a number through the INTEGER column's
        // affinity.
        return query(column(COLUMN_CUSTOM_PLANT_HARDINESS) + " = ?", new String[]{Integer.toString(hardiness)});
    }

    /**
     * The plants for a location, Constants.PLANT_LOCATION_*; any other value matches none.
     */
    public List<CustomPlant> getCustomPlantsForLocation(int location) {
        // Each location has its own boolean column stored as 1 or 0, so the query tests that
        // column for 1.
        switch (location) {
            case Constants.PLANT_LOCATION_INDOORS:
                return query(column(COLUMN_CUSTOM_PLANT_INDOORS) + " = 1", null);
            case Constants.PLANT_LOCATION_OUTDOORS:
                return query(column(COLUMN_CUSTOM_PLANT_OUTDOORS) + " = 1", null);
            case Constants.PLANT_LOCATION_CONTAINER:
                return query(column(COLUMN_CUSTOM_PLANT_CONTAINER) + " = 1", null);
            default:
                // Collections.emptyList is immutable, so callers cannot add to this result.
                return Collections.emptyList();
        }
    }

    /**
     * The plants whose pH lies within 0.5 either side of ph, bounds included, as for the catalogue
     * plants.
     */
    public List<CustomPlant> getCustomPlantsForPH(int ph) {
        // Example: ph 6 gives the bounds 5.5 and 6.5. The text arguments compare as numbers
        // because the ph column is REAL.
        return query(column(COLUMN_CUSTOM_PLANT_PH) + " BETWEEN ? AND ?",
                new String[]{Double.toString(ph - 0.5), Double.toString(ph + 0.5)});
    }

    public List<CustomPlant> getCustomPlantsForSoilType(int soilType) {
        return query(column(COLUMN_CUSTOM_PLANT_SOIL_TYPE) + " = ?", new String[]{Integer.toString(soilType)});
    }

    public List<CustomPlant> getCustomPlantsForSunny(boolean sunny) {
        // Booleans are stored as 1 or 0, so the flag is bound as "1" or "0".
        return query(column(COLUMN_CUSTOM_PLANT_SUNNY) + " = ?", new String[]{sunny ? "1" : "0"});
    }

    public List<CustomPlant> getCustomPlantsForWaterNeed(int water) {
        return query(column(COLUMN_CUSTOM_PLANT_WATER) + " = ?", new String[]{Integer.toString(water)});
    }

    /**
     * The plants whose name contains term, in any case.
     */
    public List<CustomPlant> searchCustomPlants(String term) {
        // Matches the name from the texts row, not the plant's own name column, so a plant with no
        // texts row has a NULL name there and never matches. The term is wrapped as %term%, so it
        // may stand anywhere in the name.
        return query(LOCAL_NAME + " LIKE ?", new String[]{"%" + term + "%"});
    }

    private static String column(String column) {
        // Prefixing with the table name keeps a column unambiguous where the joined text table has
        // one of the same name.
        return TABLE_CUSTOM_PLANT + "." + column;
    }

    private List<CustomPlant> query(String selection, String[] selectionArgs) {
        // A null selection adds no WHERE and reads every plant. The ORDER BY uses the text name,
        // so plants without a texts row, whose name is NULL, sort first.
        String sql = SELECT + (selection != null ? " WHERE " + selection : "")
                + " ORDER BY " + LOCAL_NAME + " COLLATE NOCASE";
        List<CustomPlant> customPlants = new ArrayList<>();
        // rawQuery binds the arguments in the order of the ? marks in selection; null arguments
        // suit a selection without marks.
        try (Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                customPlants.add(cursorToCustomPlant(cursor));
            }
        }
        return customPlants;
    }

    private static CustomPlant cursorToCustomPlant(Cursor cursor) {
        CustomPlant customPlant = new CustomPlant();
        // Because of the aliases, _id and name here are the plant's own columns, not the text
        // row's.
        customPlant.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        customPlant.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_NAME)));
        customPlant.setBotanic(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_BOTANIC)));
        customPlant.setImage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_IMAGE)));
        customPlant.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_THUMBNAIL)));
        customPlant.setIndoors(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_INDOORS)) != 0);
        customPlant.setOutdoors(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_OUTDOORS)) != 0);
        customPlant.setDrainage(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_DRAINAGE)) != 0);
        customPlant.setSunny(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_SUNNY)) != 0);
        customPlant.setContainer(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_CONTAINER)) != 0);
        customPlant.setDepth(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_DEPTH)));
        customPlant.setRow(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_ROW)));
        customPlant.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_DISTANCE)));
        customPlant.setHeight(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_HEIGHT)));
        customPlant.setContainerDepth(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_CONTAINER_DEPTH)));
        customPlant.setSoilType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_SOIL_TYPE)));
        customPlant.setpH(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_PH)));
        customPlant.setWater(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_WATER)));
        customPlant.setNpk(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_NPK)));
        customPlant.setFertilize(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_FERTILIZE)));
        customPlant.setHardiness(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_HARDINESS)));
        customPlant.setHardinessZones(numbers(cursor, COLUMN_CUSTOM_PLANT_HARDINESS_ZONES));
        customPlant.setSowMonths(numbers(cursor, COLUMN_CUSTOM_PLANT_SOW_MONTHS));
        customPlant.setPlantMonths(numbers(cursor, COLUMN_CUSTOM_PLANT_PLANT_MONTHS));
        customPlant.setHarvestMonths(numbers(cursor, COLUMN_CUSTOM_PLANT_HARVEST_MONTHS));
        customPlant.setBloomMonths(numbers(cursor, COLUMN_CUSTOM_PLANT_BLOOM_MONTHS));
        customPlant.setLastFrostIn(numbers(cursor, COLUMN_CUSTOM_PLANT_LAST_FROST_IN));
        customPlant.setFirstFrostOut(numbers(cursor, COLUMN_CUSTOM_PLANT_FIRST_FROST_OUT));
        customPlant.setLastFrostOut(numbers(cursor, COLUMN_CUSTOM_PLANT_LAST_FROST_OUT));
        customPlant.setDay(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_DAY)));
        customPlant.setGermination(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_GERMINATION)));
        customPlant.setBloomDay(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_BLOOM_DAY)));
        customPlant.setLowTemperature(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_LOW_TEMPERATURE)));
        customPlant.setHighTemperature(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_HIGH_TEMPERATURE)));
        customPlant.setAnnual(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_ANNUAL)) != 0);
        customPlant.setSelfFertile(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_SELF_FERTILE)) != 0);
        customPlant.setShelter(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_SHELTERED)) != 0);
        customPlant.setTransplant(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOM_PLANT_TRANSPLANT)));

        // The texts object is always attached, even when the LEFT JOIN found no texts row for the
        // plant.
        CustomPlantLocal customPlantLocal = new CustomPlantLocal();
        customPlantLocal.setId(cursor.getLong(cursor.getColumnIndexOrThrow(LOCAL_ID)));
        customPlantLocal.setName(cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_NAME)));
        // info is stored as one string and split back into a list by Converter.
        customPlantLocal.setInfo(Converter.convertToStringList(cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_INFO))));
        customPlant.setCustomPlantLocal(customPlantLocal);
        return customPlant;
    }

    /**
     * Reads a TEXT list column and turns it into numbers with Converter, the reverse of what
     * toValues writes.
     */
    private static List<Integer> numbers(Cursor cursor, String column) {
        return Converter.convertToNumberList(cursor.getString(cursor.getColumnIndexOrThrow(column)));
    }

    /**
     * _id is left out, so insert lets SQLite assign it and update keeps it.
     */
    private static ContentValues toValues(CustomPlant customPlant) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CUSTOM_PLANT_NAME, customPlant.getName());
        values.put(COLUMN_CUSTOM_PLANT_BOTANIC, customPlant.getBotanic());
        values.put(COLUMN_CUSTOM_PLANT_IMAGE, customPlant.getImage());
        values.put(COLUMN_CUSTOM_PLANT_THUMBNAIL, customPlant.getThumbnail());
        values.put(COLUMN_CUSTOM_PLANT_INDOORS, customPlant.isIndoors());
        values.put(COLUMN_CUSTOM_PLANT_OUTDOORS, customPlant.isOutdoors());
        values.put(COLUMN_CUSTOM_PLANT_DRAINAGE, customPlant.needsDrainage());
        values.put(COLUMN_CUSTOM_PLANT_SUNNY, customPlant.isSunny());
        values.put(COLUMN_CUSTOM_PLANT_CONTAINER, customPlant.isContainer());
        values.put(COLUMN_CUSTOM_PLANT_DEPTH, customPlant.getDepth());
        values.put(COLUMN_CUSTOM_PLANT_ROW, customPlant.getRow());
        values.put(COLUMN_CUSTOM_PLANT_DISTANCE, customPlant.getDistance());
        values.put(COLUMN_CUSTOM_PLANT_HEIGHT, customPlant.getHeight());
        values.put(COLUMN_CUSTOM_PLANT_CONTAINER_DEPTH, customPlant.getContainerDepth());
        values.put(COLUMN_CUSTOM_PLANT_SOIL_TYPE, customPlant.getSoilType());
        values.put(COLUMN_CUSTOM_PLANT_PH, customPlant.getpH());
        values.put(COLUMN_CUSTOM_PLANT_WATER, customPlant.getWater());
        values.put(COLUMN_CUSTOM_PLANT_NPK, customPlant.getNpk());
        values.put(COLUMN_CUSTOM_PLANT_FERTILIZE, customPlant.getFertilize());
        values.put(COLUMN_CUSTOM_PLANT_HARDINESS, customPlant.getHardiness());
        // Each list is flattened into one string by convertNumberListToString, and numbers() reads
        // it back with convertToNumberList, so the two Converter methods must stay each other's
        // inverse.
        values.put(COLUMN_CUSTOM_PLANT_HARDINESS_ZONES, Converter.convertNumberListToString(customPlant.getHardinessZones()));
        values.put(COLUMN_CUSTOM_PLANT_SOW_MONTHS, Converter.convertNumberListToString(customPlant.getSowMonths()));
        values.put(COLUMN_CUSTOM_PLANT_PLANT_MONTHS, Converter.convertNumberListToString(customPlant.getPlantMonths()));
        values.put(COLUMN_CUSTOM_PLANT_HARVEST_MONTHS, Converter.convertNumberListToString(customPlant.getHarvestMonths()));
        values.put(COLUMN_CUSTOM_PLANT_BLOOM_MONTHS, Converter.convertNumberListToString(customPlant.getBloomMonths()));
        values.put(COLUMN_CUSTOM_PLANT_LAST_FROST_IN, Converter.convertNumberListToString(customPlant.getLastFrostIn()));
        values.put(COLUMN_CUSTOM_PLANT_FIRST_FROST_OUT, Converter.convertNumberListToString(customPlant.getFirstFrostOut()));
        values.put(COLUMN_CUSTOM_PLANT_LAST_FROST_OUT, Converter.convertNumberListToString(customPlant.getLastFrostOut()));
        values.put(COLUMN_CUSTOM_PLANT_DAY, customPlant.getDay());
        values.put(COLUMN_CUSTOM_PLANT_GERMINATION, customPlant.getGermination());
        values.put(COLUMN_CUSTOM_PLANT_BLOOM_DAY, customPlant.getBloomDay());
        values.put(COLUMN_CUSTOM_PLANT_LOW_TEMPERATURE, customPlant.getLowTemperature());
        values.put(COLUMN_CUSTOM_PLANT_HIGH_TEMPERATURE, customPlant.getHighTemperature());
        values.put(COLUMN_CUSTOM_PLANT_ANNUAL, customPlant.isAnnual());
        values.put(COLUMN_CUSTOM_PLANT_SELF_FERTILE, customPlant.isSelfFertile());
        values.put(COLUMN_CUSTOM_PLANT_SHELTERED, customPlant.isSheltered());
        values.put(COLUMN_CUSTOM_PLANT_TRANSPLANT, customPlant.getTransplant());
        return values;
    }
}
