/*
 * Writes the texts row of a custom plant, keyed by the plant's id rather than by the row's own
 * _id. Both writes go through toValues, which always stores the plant id together with the name
 * and the info list, flattened into one string by Converter.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;

import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.utils.Converter;

import javax.inject.Inject;

/**
 * The texts of a custom plant, one row per plant. CustomPlantDataSource reads them together with
 * the plant.
 */
public class CustomPlantLocalDataSource {

    private final DatabaseHelper databaseHelper;

    @Inject
    public CustomPlantLocalDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Returns the new row id, or -1 on failure. A second insert for the same plant would give it
     * two texts rows, and the join in CustomPlantDataSource would then return that plant twice.
     */
    public long insert(CustomPlantLocal customPlantLocal, long customPlantId) {
        return databaseHelper.getWritableDatabase().insert(TABLE_CUSTOM_PLANT_LOCAL, null,
                toValues(customPlantLocal, customPlantId));
    }

    /**
     * Updates the texts stored for the plant with the given id.
     */
    public void update(CustomPlantLocal customPlantLocal, long customPlantId) {
        // Matches on the plant id, so the texts row's own id is never needed. If the plant has no
        // texts row yet, nothing is written.
        databaseHelper.getWritableDatabase().update(TABLE_CUSTOM_PLANT_LOCAL,
                toValues(customPlantLocal, customPlantId),
                COLUMN_CUSTOM_PLANT_LOCAL_CUSTOM_PLANT_ID + " = ?", new String[]{Long.toString(customPlantId)});
    }

    private static ContentValues toValues(CustomPlantLocal customPlantLocal, long customPlantId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CUSTOM_PLANT_LOCAL_CUSTOM_PLANT_ID, customPlantId);
        values.put(COLUMN_CUSTOM_PLANT_LOCAL_NAME, customPlantLocal.getName());
        values.put(COLUMN_CUSTOM_PLANT_LOCAL_INFO, Converter.convertStringListToString(customPlantLocal.getInfo()));
        return values;
    }
}
