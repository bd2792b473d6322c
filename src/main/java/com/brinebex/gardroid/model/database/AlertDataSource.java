/*
 * Reads and writes alert rows through the shared DatabaseHelper, one row per Alert. Writes turn an
 * Alert into column values in toValues. Every read goes through query, which adds the fixed
 * trigger order to a selection and rebuilds Alert objects from the cursor. Update and delete match
 * on the alert's _id, so an alert must carry the id that insert returned before it is updated or
 * deleted. The list reads match on plant id, type and the active flag instead.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.utils.helper.AlertHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Alerts keep the id of their plant. They are read in the order they go off, with a plant that
 * carries only its id.
 */
public class AlertDataSource {

    /**
     * Sorts by year, then month, day, hour and minute, all ascending, so the earliest trigger
     * comes first. For example, an alert at day 5, hour 9 goes before one at day 5, hour 14 of the
     * same month and year.
     */
    private static final String ORDER_BY_TRIGGER = COLUMN_ALERT_YEAR + ", " + COLUMN_ALERT_MONTH + ", "
            + COLUMN_ALERT_DAY + ", " + COLUMN_ALERT_HOUR + ", " + COLUMN_ALERT_MINUTE;

    private final DatabaseHelper databaseHelper;

    @Inject
    public AlertDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Returns the new row id, or -1 if the insert fails; the id is not written back into the
     * alert.
     */
    public long insert(Alert alert) {
        return databaseHelper.getWritableDatabase().insert(TABLE_ALERT, null, toValues(alert));
    }

    /**
     * Matches on the alert's id; if no row has that id, nothing changes.
     */
    public void update(Alert alert) {
        databaseHelper.getWritableDatabase().update(TABLE_ALERT, toValues(alert),
                COLUMN_ID + " = ?", new String[]{Long.toString(alert.getId())});
    }

    public void delete(Alert alert) {
        databaseHelper.getWritableDatabase().delete(TABLE_ALERT, COLUMN_ID + " = ?",
                new String[]{Long.toString(alert.getId())});
    }

    /**
     * Null when no alert has that id. The id is bound as text but compared as a number, because
     * the _id column has integer affinity.
     */
    public Alert getAlert(String id) {
        List<Alert> alerts = query(COLUMN_ID + " = ?", new String[]{id});
        return alerts.isEmpty() ? null : alerts.get(0);
    }

    public List<Alert> getAlerts(String myPlantId) {
        // Same trigger order as every read; a plant id with no alerts gives an empty list.
        return query(COLUMN_ALERT_MY_PLANT_ID + " = ?", new String[]{myPlantId});
    }

    /**
     * type is bound as a string, and the INTEGER column's affinity makes it match the stored
     * number, so "3" finds type 3.
     */
    public List<Alert> getAllAlertsForType(String myPlantId, String type) {
        return query(COLUMN_ALERT_MY_PLANT_ID + " = ? AND " + COLUMN_ALERT_TYPE + " = ?",
                new String[]{myPlantId, type});
    }

    /**
     * The active alerts of the type for all plants.
     */
    public List<Alert> getActiveAlertsForType(String type) {
        // active was stored from a boolean, which ContentValues writes as 1 or 0, so = 1 picks the
        // active alerts.
        return query(COLUMN_ALERT_TYPE + " = ? AND " + COLUMN_ALERT_ACTIVE + " = 1", new String[]{type});
    }

    private List<Alert> query(String selection, String[] selectionArgs) {
        List<Alert> alerts = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_ALERT, null, selection,
                selectionArgs, null, null, ORDER_BY_TRIGGER)) {
            while (cursor.moveToNext()) {
                Alert alert = new Alert();
                alert.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                alert.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_TYPE)));
                alert.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALERT_TITLE)));
                alert.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALERT_DESCRIPTION)));
                alert.setDay(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_DAY)));
                alert.setMonth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_MONTH)));
                alert.setYear(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_YEAR)));
                alert.setHour(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_HOUR)));
                alert.setMinute(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_MINUTE)));
                alert.setDayInterval(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_DAY_INTERVAL)));
                // Booleans come back as integers; any non-zero value counts as true.
                alert.setRepeat(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_REPEAT)) != 0);
                alert.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALERT_ACTIVE)) != 0);
                // Resource ids change between builds, so the icon follows from the type.
                alert.setImageResource(AlertHelper.loadAlertImageResource(alert));
                // A NULL plant id leaves the alert's plant null, rather than a plant with a
                // made-up id.
                int myPlantIdIndex = cursor.getColumnIndexOrThrow(COLUMN_ALERT_MY_PLANT_ID);
                if (!cursor.isNull(myPlantIdIndex)) {
                    alert.setMyPlant(new MyPlant(cursor.getLong(myPlantIdIndex)));
                }
                alerts.add(alert);
            }
        }
        return alerts;
    }

    /**
     * _id is left out, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues toValues(Alert alert) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALERT_TYPE, alert.getType());
        values.put(COLUMN_ALERT_TITLE, alert.getTitle());
        values.put(COLUMN_ALERT_DESCRIPTION, alert.getDescription());
        values.put(COLUMN_ALERT_DAY, alert.getDay());
        values.put(COLUMN_ALERT_MONTH, alert.getMonth());
        values.put(COLUMN_ALERT_YEAR, alert.getYear());
        values.put(COLUMN_ALERT_HOUR, alert.getHour());
        values.put(COLUMN_ALERT_MINUTE, alert.getMinute());
        values.put(COLUMN_ALERT_DAY_INTERVAL, alert.getDayInterval());
        // ContentValues stores these booleans as 1 or 0, which is what query and
        // getActiveAlertsForType test for.
        values.put(COLUMN_ALERT_REPEAT, alert.isRepeat());
        values.put(COLUMN_ALERT_ACTIVE, alert.isActive());
        // An alert that comes without its plant (a parcelled one) keeps the stored plant on update.
        if (alert.getMyPlant() != null) {
            values.put(COLUMN_ALERT_MY_PLANT_ID, alert.getMyPlant().getId());
        }
        return values;
    }
}
