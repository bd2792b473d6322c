/*
 * Defines the schema of the app's SQLite file as string constants and creates every table in
 * onCreate. The data sources import these constants statically and build all their SQL from them,
 * so renaming a constant changes both the created column and every query that uses it, but a file
 * that already exists keeps its old columns. @Singleton makes the injector hand every data source
 * the same helper, and so the same open database. Opening is lazy: the file is created and
 * onCreate runs on the first getReadableDatabase or getWritableDatabase call, not in the
 * constructor.
 */
package com.brinebex.gardroid.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The one SQLite database that holds the user's data. Each data source reads and writes its own
 * tables through the database this helper opens. Links between rows are plain id columns; the
 * data sources delete the dependent rows themselves.
 */
@Singleton
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Changing the file name opens a fresh, empty database; the old file stays on the device.
     */
    public static final String DATABASE_NAME = "gardroid.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. onCreate runs
     * only for a new file, and a higher number runs onUpgrade, so any schema change needs both a
     * higher number and matching steps in onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Key column shared by every table; CustomPlantDataSource qualifies it with the table name in
     * its join.
     */
    public static final String COLUMN_ID = "_id";

    public static final String TABLE_GARDEN = "garden";
    public static final String COLUMN_GARDEN_NAME = "name";
    public static final String COLUMN_GARDEN_WIDTH = "width";
    public static final String COLUMN_GARDEN_HEIGHT = "height";

    public static final String TABLE_BED = "bed";
    public static final String COLUMN_BED_NAME = "name";
    public static final String COLUMN_BED_COLOR = "color";
    /**
     * x and y are plain integers; BedDataSource treats an x of -1 as a bed without a spot.
     */
    public static final String COLUMN_BED_X = "x";
    public static final String COLUMN_BED_Y = "y";
    public static final String COLUMN_BED_WIDTH = "width";
    public static final String COLUMN_BED_LENGTH = "length";
    public static final String COLUMN_BED_GARDEN_ID = "garden_id";

    public static final String TABLE_TILE = "tile";
    public static final String COLUMN_TILE_ROW = "tile_row";
    public static final String COLUMN_TILE_COLUMN = "tile_column";
    public static final String COLUMN_TILE_BED_ID = "bed_id";
    public static final String COLUMN_TILE_MY_PLANT_ID = "my_plant_id";
    public static final String COLUMN_TILE_THIRSTY = "thirsty";

    public static final String TABLE_MY_PLANT = "my_plant";
    public static final String COLUMN_MY_PLANT_NAME = "name";
    public static final String COLUMN_MY_PLANT_VARIETY = "variety";
    public static final String COLUMN_MY_PLANT_DAYS = "days";
    public static final String COLUMN_MY_PLANT_TRANSPLANT = "transplant";
    public static final String COLUMN_MY_PLANT_WATER = "water";
    public static final String COLUMN_MY_PLANT_LAST_WATERED = "last_watered";
    public static final String COLUMN_MY_PLANT_SOW_DATE = "sow_date";
    public static final String COLUMN_MY_PLANT_BLOOM_DATE = "bloom_date";
    public static final String COLUMN_MY_PLANT_HARVEST_DATE = "harvest_date";
    public static final String COLUMN_MY_PLANT_PARSE_OBJECT = "parse_object";
    public static final String COLUMN_MY_PLANT_PROGRESS = "progress";
    public static final String COLUMN_MY_PLANT_IMAGE = "image";
    public static final String COLUMN_MY_PLANT_THUMBNAIL = "thumbnail";
    public static final String COLUMN_MY_PLANT_PLANT_TYPE = "plant_type";
    public static final String COLUMN_MY_PLANT_LANGUAGE = "language";
    public static final String COLUMN_MY_PLANT_TRANSPLANTED = "transplanted";
    public static final String COLUMN_MY_PLANT_HARVESTED = "harvested";
    public static final String COLUMN_MY_PLANT_ARCHIVED = "archived";
    public static final String COLUMN_MY_PLANT_BED_ID = "bed_id";

    public static final String TABLE_NOTE = "note";
    public static final String COLUMN_NOTE_TEXT = "note_text";
    public static final String COLUMN_NOTE_IMAGE = "image";
    public static final String COLUMN_NOTE_CREATED_AT = "created_at";
    public static final String COLUMN_NOTE_MY_PLANT_ID = "my_plant_id";
    public static final String COLUMN_NOTE_BED_ID = "bed_id";

    public static final String TABLE_ALERT = "alert";
    public static final String COLUMN_ALERT_TYPE = "type";
    public static final String COLUMN_ALERT_TITLE = "title";
    public static final String COLUMN_ALERT_DESCRIPTION = "description";
    /**
     * The trigger time is split over five INTEGER columns, which AlertDataSource sorts from year
     * down to minute.
     */
    public static final String COLUMN_ALERT_DAY = "day";
    public static final String COLUMN_ALERT_MONTH = "month";
    public static final String COLUMN_ALERT_YEAR = "year";
    public static final String COLUMN_ALERT_HOUR = "hour";
    public static final String COLUMN_ALERT_MINUTE = "minute";
    public static final String COLUMN_ALERT_DAY_INTERVAL = "day_interval";
    public static final String COLUMN_ALERT_REPEAT = "repeat";
    public static final String COLUMN_ALERT_ACTIVE = "active";
    public static final String COLUMN_ALERT_MY_PLANT_ID = "my_plant_id";

    /** Keyed by the plant's key, so a plant is a favourite at most once */
    public static final String TABLE_FAVOURITE = "favourite";
    public static final String COLUMN_FAVOURITE_PLANT_TYPE = "plant_type";

    public static final String TABLE_CUSTOM_PLANT = "custom_plant";
    public static final String COLUMN_CUSTOM_PLANT_NAME = "name";
    public static final String COLUMN_CUSTOM_PLANT_BOTANIC = "botanic";
    public static final String COLUMN_CUSTOM_PLANT_IMAGE = "image";
    public static final String COLUMN_CUSTOM_PLANT_THUMBNAIL = "thumbnail";
    public static final String COLUMN_CUSTOM_PLANT_INDOORS = "indoors";
    public static final String COLUMN_CUSTOM_PLANT_OUTDOORS = "outdoors";
    public static final String COLUMN_CUSTOM_PLANT_DRAINAGE = "drainage";
    public static final String COLUMN_CUSTOM_PLANT_SUNNY = "sunny";
    public static final String COLUMN_CUSTOM_PLANT_CONTAINER = "container";
    public static final String COLUMN_CUSTOM_PLANT_DEPTH = "depth";
    /**
     * Named row_distance in the schema, although the constant says ROW.
     */
    public static final String COLUMN_CUSTOM_PLANT_ROW = "row_distance";
    public static final String COLUMN_CUSTOM_PLANT_DISTANCE = "distance";
    public static final String COLUMN_CUSTOM_PLANT_HEIGHT = "height";
    public static final String COLUMN_CUSTOM_PLANT_CONTAINER_DEPTH = "container_depth";
    public static final String COLUMN_CUSTOM_PLANT_SOIL_TYPE = "soil_type";
    /**
     * REAL, so the text arguments of the pH range query compare as numbers.
     */
    public static final String COLUMN_CUSTOM_PLANT_PH = "ph";
    public static final String COLUMN_CUSTOM_PLANT_WATER = "water";
    public static final String COLUMN_CUSTOM_PLANT_NPK = "npk";
    public static final String COLUMN_CUSTOM_PLANT_FERTILIZE = "fertilize";
    public static final String COLUMN_CUSTOM_PLANT_HARDINESS = "hardiness";
    public static final String COLUMN_CUSTOM_PLANT_HARDINESS_ZONES = "hardiness_zones";
    public static final String COLUMN_CUSTOM_PLANT_SOW_MONTHS = "sow_months";
    public static final String COLUMN_CUSTOM_PLANT_PLANT_MONTHS = "plant_months";
    public static final String COLUMN_CUSTOM_PLANT_HARVEST_MONTHS = "harvest_months";
    public static final String COLUMN_CUSTOM_PLANT_BLOOM_MONTHS = "bloom_months";
    public static final String COLUMN_CUSTOM_PLANT_LAST_FROST_IN = "last_frost_in";
    public static final String COLUMN_CUSTOM_PLANT_FIRST_FROST_OUT = "first_frost_out";
    public static final String COLUMN_CUSTOM_PLANT_LAST_FROST_OUT = "last_frost_out";
    public static final String COLUMN_CUSTOM_PLANT_DAY = "day";
    public static final String COLUMN_CUSTOM_PLANT_GERMINATION = "germination";
    public static final String COLUMN_CUSTOM_PLANT_BLOOM_DAY = "bloom_day";
    public static final String COLUMN_CUSTOM_PLANT_LOW_TEMPERATURE = "low_temperature";
    public static final String COLUMN_CUSTOM_PLANT_HIGH_TEMPERATURE = "high_temperature";
    public static final String COLUMN_CUSTOM_PLANT_ANNUAL = "annual";
    public static final String COLUMN_CUSTOM_PLANT_SELF_FERTILE = "self_fertile";
    public static final String COLUMN_CUSTOM_PLANT_SHELTERED = "sheltered";
    public static final String COLUMN_CUSTOM_PLANT_TRANSPLANT = "transplant";

    public static final String TABLE_CUSTOM_PLANT_LOCAL = "custom_plant_local";
    /**
     * Ties a texts row to its custom plant; the join reads it and
     * CustomPlantLocalDataSource.update matches on it.
     */
    public static final String COLUMN_CUSTOM_PLANT_LOCAL_CUSTOM_PLANT_ID = "custom_plant_id";
    public static final String COLUMN_CUSTOM_PLANT_LOCAL_NAME = "name";
    public static final String COLUMN_CUSTOM_PLANT_LOCAL_INFO = "info";

    /** Companion and foe links share their columns; each kind of target has a column of its own */
    public static final String TABLE_COMPANION = "companion";
    public static final String TABLE_FOE = "foe";
    public static final String COLUMN_LINK_FROM_CUSTOM_PLANT = "from_custom_plant";
    public static final String COLUMN_LINK_TO_VEGETABLE = "to_vegetable";
    public static final String COLUMN_LINK_TO_HERB = "to_herb";
    public static final String COLUMN_LINK_TO_FRUIT = "to_fruit";
    public static final String COLUMN_LINK_TO_FLOWER = "to_flower";
    public static final String COLUMN_LINK_TO_CUSTOM_PLANT = "to_custom_plant";

    @Inject
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table uses INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses the id of a
        // deleted row, and a stale plant or bed id left in another table cannot come to match a
        // new row.
        db.execSQL("CREATE TABLE " + TABLE_GARDEN + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_GARDEN_NAME + " TEXT, "
                + COLUMN_GARDEN_WIDTH + " INTEGER, "
                + COLUMN_GARDEN_HEIGHT + " INTEGER)");

        // garden_id is a plain integer without a foreign key, so deleting a garden row leaves its
        // beds in place.
        db.execSQL("CREATE TABLE " + TABLE_BED + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_BED_NAME + " TEXT, "
                + COLUMN_BED_COLOR + " INTEGER, "
                + COLUMN_BED_X + " INTEGER, "
                + COLUMN_BED_Y + " INTEGER, "
                + COLUMN_BED_WIDTH + " INTEGER, "
                + COLUMN_BED_LENGTH + " INTEGER, "
                + COLUMN_BED_GARDEN_ID + " INTEGER)");

        // bed_id and my_plant_id are plain ids; BedDataSource.delete removes a bed's tiles through
        // bed_id.
        db.execSQL("CREATE TABLE " + TABLE_TILE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TILE_ROW + " INTEGER, "
                + COLUMN_TILE_COLUMN + " INTEGER, "
                + COLUMN_TILE_BED_ID + " INTEGER, "
                + COLUMN_TILE_MY_PLANT_ID + " INTEGER, "
                + COLUMN_TILE_THIRSTY + " INTEGER)");

        db.execSQL("CREATE TABLE " + TABLE_MY_PLANT + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_MY_PLANT_NAME + " TEXT, "
                + COLUMN_MY_PLANT_VARIETY + " TEXT, "
                + COLUMN_MY_PLANT_DAYS + " INTEGER, "
                + COLUMN_MY_PLANT_TRANSPLANT + " INTEGER, "
                + COLUMN_MY_PLANT_WATER + " INTEGER, "
                + COLUMN_MY_PLANT_LAST_WATERED + " INTEGER, "
                + COLUMN_MY_PLANT_SOW_DATE + " INTEGER, "
                + COLUMN_MY_PLANT_BLOOM_DATE + " INTEGER, "
                + COLUMN_MY_PLANT_HARVEST_DATE + " INTEGER, "
                + COLUMN_MY_PLANT_PARSE_OBJECT + " TEXT, "
                + COLUMN_MY_PLANT_PROGRESS + " INTEGER, "
                + COLUMN_MY_PLANT_IMAGE + " TEXT, "
                + COLUMN_MY_PLANT_THUMBNAIL + " TEXT, "
                + COLUMN_MY_PLANT_PLANT_TYPE + " INTEGER, "
                + COLUMN_MY_PLANT_LANGUAGE + " TEXT, "
                + COLUMN_MY_PLANT_TRANSPLANTED + " INTEGER, "
                + COLUMN_MY_PLANT_HARVESTED + " INTEGER, "
                + COLUMN_MY_PLANT_ARCHIVED + " INTEGER, "
                + COLUMN_MY_PLANT_BED_ID + " INTEGER)");

        // A note can point to a plant, a bed, or both; BedDataSource.delete clears a bed's notes
        // through both columns.
        db.execSQL("CREATE TABLE " + TABLE_NOTE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NOTE_TEXT + " TEXT, "
                + COLUMN_NOTE_IMAGE + " TEXT, "
                + COLUMN_NOTE_CREATED_AT + " INTEGER, "
                + COLUMN_NOTE_MY_PLANT_ID + " INTEGER, "
                + COLUMN_NOTE_BED_ID + " INTEGER)");

        // my_plant_id may stay NULL when an alert is stored without a plant, and AlertDataSource
        // then reads it back without one.
        db.execSQL("CREATE TABLE " + TABLE_ALERT + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ALERT_TYPE + " INTEGER, "
                + COLUMN_ALERT_TITLE + " TEXT, "
                + COLUMN_ALERT_DESCRIPTION + " TEXT, "
                + COLUMN_ALERT_DAY + " INTEGER, "
                + COLUMN_ALERT_MONTH + " INTEGER, "
                + COLUMN_ALERT_YEAR + " INTEGER, "
                + COLUMN_ALERT_HOUR + " INTEGER, "
                + COLUMN_ALERT_MINUTE + " INTEGER, "
                + COLUMN_ALERT_DAY_INTERVAL + " INTEGER, "
                + COLUMN_ALERT_REPEAT + " INTEGER, "
                + COLUMN_ALERT_ACTIVE + " INTEGER, "
                + COLUMN_ALERT_MY_PLANT_ID + " INTEGER)");

        // The key is TEXT without AUTOINCREMENT, so the caller supplies it, and inserting the same
        // key twice fails the primary key constraint.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_FAVOURITE_PLANT_TYPE + " INTEGER)");

        // Booleans are INTEGER 1 or 0, measures and temperatures REAL, and the month, zone and
        // frost lists TEXT.
        db.execSQL("CREATE TABLE " + TABLE_CUSTOM_PLANT + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CUSTOM_PLANT_NAME + " TEXT, "
                + COLUMN_CUSTOM_PLANT_BOTANIC + " TEXT, "
                + COLUMN_CUSTOM_PLANT_IMAGE + " TEXT, "
                + COLUMN_CUSTOM_PLANT_THUMBNAIL + " TEXT, "
                + COLUMN_CUSTOM_PLANT_INDOORS + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_OUTDOORS + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_DRAINAGE + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_SUNNY + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_CONTAINER + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_DEPTH + " REAL, "
                + COLUMN_CUSTOM_PLANT_ROW + " REAL, "
                + COLUMN_CUSTOM_PLANT_DISTANCE + " REAL, "
                + COLUMN_CUSTOM_PLANT_HEIGHT + " REAL, "
                + COLUMN_CUSTOM_PLANT_CONTAINER_DEPTH + " REAL, "
                + COLUMN_CUSTOM_PLANT_SOIL_TYPE + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_PH + " REAL, "
                + COLUMN_CUSTOM_PLANT_WATER + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_NPK + " TEXT, "
                + COLUMN_CUSTOM_PLANT_FERTILIZE + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_HARDINESS + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_HARDINESS_ZONES + " TEXT, "
                + COLUMN_CUSTOM_PLANT_SOW_MONTHS + " TEXT, "
                + COLUMN_CUSTOM_PLANT_PLANT_MONTHS + " TEXT, "
                + COLUMN_CUSTOM_PLANT_HARVEST_MONTHS + " TEXT, "
                + COLUMN_CUSTOM_PLANT_BLOOM_MONTHS + " TEXT, "
                + COLUMN_CUSTOM_PLANT_LAST_FROST_IN + " TEXT, "
                + COLUMN_CUSTOM_PLANT_FIRST_FROST_OUT + " TEXT, "
                + COLUMN_CUSTOM_PLANT_LAST_FROST_OUT + " TEXT, "
                + COLUMN_CUSTOM_PLANT_DAY + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_GERMINATION + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_BLOOM_DAY + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_LOW_TEMPERATURE + " REAL, "
                + COLUMN_CUSTOM_PLANT_HIGH_TEMPERATURE + " REAL, "
                + COLUMN_CUSTOM_PLANT_ANNUAL + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_SELF_FERTILE + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_SHELTERED + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_TRANSPLANT + " INTEGER)");

        // custom_plant_id has no unique constraint, so the code writing texts has to keep to one
        // row per plant.
        db.execSQL("CREATE TABLE " + TABLE_CUSTOM_PLANT_LOCAL + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CUSTOM_PLANT_LOCAL_CUSTOM_PLANT_ID + " INTEGER, "
                + COLUMN_CUSTOM_PLANT_LOCAL_NAME + " TEXT, "
                + COLUMN_CUSTOM_PLANT_LOCAL_INFO + " TEXT)");

        // Companion and foe tables come from one builder, so they always have the same columns.
        db.execSQL(createLinkTable(TABLE_COMPANION));
        db.execSQL(createLinkTable(TABLE_FOE));
    }

    private static String createLinkTable(String table) {
        // Every column but _id is TEXT, so plant ids in links are stored and compared as text, as
        // CustomPlantDataSource.delete does with Long.toString.
        return "CREATE TABLE " + table + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_LINK_FROM_CUSTOM_PLANT + " TEXT, "
                + COLUMN_LINK_TO_VEGETABLE + " TEXT, "
                + COLUMN_LINK_TO_HERB + " TEXT, "
                + COLUMN_LINK_TO_FRUIT + " TEXT, "
                + COLUMN_LINK_TO_FLOWER + " TEXT, "
                + COLUMN_LINK_TO_CUSTOM_PLANT + " TEXT)";
    }

    /**
     * Runs only when DATABASE_VERSION rises above the version of an existing file; while empty, it
     * leaves that file's tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
