/*
 * Maps Tile objects to and from the tile table. Every read goes through query, which sorts by row
 * then column and attaches beds and plants. A bed passed by the caller is reused for every tile;
 * otherwise each distinct bed and plant id is looked up once per call and shared among the tiles
 * that point to it. Writes use toValues, and clearMyPlant empties every tile holding a given
 * plant.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The tiles of the garden grid. Row and column are absolute positions in the garden. A tile
 * belongs to a bed and may hold one of my plants; tiles are read with both.
 */
public class TileDataSource {

    private final DatabaseHelper databaseHelper;

    @Inject
    public TileDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insert(Tile tile) {
        return databaseHelper.getWritableDatabase().insert(TABLE_TILE, null, toValues(tile));
    }

    public void update(Tile tile) {
        databaseHelper.getWritableDatabase().update(TABLE_TILE, toValues(tile),
                COLUMN_ID + " = ?", new String[]{Long.toString(tile.getId())});
    }

    /**
     * Removes every tile of the bed in one statement; the bed id arrives as a string.
     */
    public void deleteTilesForBed(String bedId) {
        databaseHelper.getWritableDatabase().delete(TABLE_TILE, COLUMN_TILE_BED_ID + " = ?",
                new String[]{bedId});
    }

    /**
     * Empties the tiles that hold the plant.
     */
    public void deleteMyPlantForTiles(String myPlantId) {
        clearMyPlant(databaseHelper.getWritableDatabase(), myPlantId);
    }

    /**
     * The bed's tiles; they get the given bed object.
     */
    public List<Tile> getTilesForBed(Bed bed) {
        // Every returned tile references this same bed instance, so no bed lookup runs.
        return query(COLUMN_TILE_BED_ID + " = ?", new String[]{Long.toString(bed.getId())}, bed);
    }

    public List<Tile> getTilesForBed(String bedId) {
        // Passing no bed makes query read each tile's bed from the bed table.
        return query(COLUMN_TILE_BED_ID + " = ?", new String[]{bedId}, null);
    }

    /**
     * The bed's tiles that hold a plant.
     */
    public List<Tile> getOccupiedTilesForBed(Bed bed) {
        // Same as getTilesForBed with a plant filter added; empty tiles have a NULL plant id and
        // are excluded.
        return query(COLUMN_TILE_BED_ID + " = ? AND " + COLUMN_TILE_MY_PLANT_ID + " IS NOT NULL",
                new String[]{Long.toString(bed.getId())}, bed);
    }

    /**
     * The bed's tiles from row startRow to endRow and column startColumn to endColumn, bounds
     * included.
     */
    public List<Tile> getTilesBetweenRange(Bed bed, int startRow, int endRow, int startColumn, int endColumn) {
        // BETWEEN includes both ends, so rows 2 to 4 and columns 0 to 1 give at most 3 × 2 = 6
        // tiles.
        return query(COLUMN_TILE_BED_ID + " = ? AND " + COLUMN_TILE_ROW + " BETWEEN ? AND ? AND "
                        + COLUMN_TILE_COLUMN + " BETWEEN ? AND ?",
                new String[]{Long.toString(bed.getId()), Integer.toString(startRow), Integer.toString(endRow),
                        Integer.toString(startColumn), Integer.toString(endColumn)}, bed);
    }

    public List<Tile> getTilesForMyPlant(MyPlant myPlant) {
        return query(COLUMN_TILE_MY_PLANT_ID + " = ?", new String[]{Long.toString(myPlant.getId())}, null);
    }

    /**
     * The tiles of all beds in the garden.
     */
    public List<Tile> getTilesForGarden(String gardenId) {
        // A subquery picks the ids of the garden's beds, so the tiles of all of them come back in
        // one query, still sorted by row and column.
        return query(COLUMN_TILE_BED_ID + " IN (SELECT " + COLUMN_ID + " FROM " + TABLE_BED
                + " WHERE " + COLUMN_BED_GARDEN_ID + " = ?)", new String[]{gardenId}, null);
    }

    /**
     * Reads the tiles matching selection. Each gets bed when it is given, otherwise its own bed
     * read from the bed table, and the plant it holds.
     */
    private List<Tile> query(String selection, String[] selectionArgs, Bed bed) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        List<Tile> tiles = new ArrayList<>();
        // These caches last for this call only: repeated ids reuse one object, so tiles in the
        // same bed share a Bed instance.
        Map<Long, Bed> beds = new HashMap<>();
        Map<Long, MyPlant> myPlants = new HashMap<>();
        try (Cursor cursor = db.query(TABLE_TILE, null, selection, selectionArgs, null, null,
                COLUMN_TILE_ROW + ", " + COLUMN_TILE_COLUMN)) {
            while (cursor.moveToNext()) {
                Tile tile = new Tile();
                tile.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                tile.setRow(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TILE_ROW)));
                tile.setColumn(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TILE_COLUMN)));
                // The thirsty flag is stored as an integer; any non-zero value reads as true.
                tile.setThirsty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TILE_THIRSTY)) != 0);

                long bedId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TILE_BED_ID));
                // When the caller gives a bed, it is set without reading the stored bed.
                if (bed != null) {
                    tile.setBed(bed);
                } else if (bedId > 0) {
                    if (!beds.containsKey(bedId)) {
                        beds.put(bedId, BedDataSource.findBed(db, bedId));
                    }
                    tile.setBed(beds.get(bedId));
                }

                long myPlantId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TILE_MY_PLANT_ID));
                // A tile without a plant reads 0 here and keeps a null plant.
                if (myPlantId > 0) {
                    if (!myPlants.containsKey(myPlantId)) {
                        myPlants.put(myPlantId, MyPlantDatasource.findMyPlant(db, myPlantId));
                    }
                    tile.setMyPlant(myPlants.get(myPlantId));
                }
                tiles.add(tile);
            }
        }
        return tiles;
    }

    /**
     * Sets the plant column to NULL and thirsty to false on every tile holding the plant, leaving
     * row, column and bed as they are. It is static and takes the database as a parameter, so it
     * needs no TileDataSource instance.
     */
    static void clearMyPlant(SQLiteDatabase db, String myPlantId) {
        ContentValues values = new ContentValues();
        values.putNull(COLUMN_TILE_MY_PLANT_ID);
        values.put(COLUMN_TILE_THIRSTY, false);
        db.update(TABLE_TILE, values, COLUMN_TILE_MY_PLANT_ID + " = ?", new String[]{myPlantId});
    }

    private static ContentValues toValues(Tile tile) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TILE_ROW, tile.getRow());
        values.put(COLUMN_TILE_COLUMN, tile.getColumn());
        values.put(COLUMN_TILE_THIRSTY, tile.isThirsty());
        // Without a bed the column is left out, so an update keeps the stored bed id.
        if (tile.getBed() != null) {
            values.put(COLUMN_TILE_BED_ID, tile.getBed().getId());
        }
        // A tile without a plant is empty, so the column is cleared.
        if (tile.getMyPlant() != null) {
            values.put(COLUMN_TILE_MY_PLANT_ID, tile.getMyPlant().getId());
        } else {
            values.putNull(COLUMN_TILE_MY_PLANT_ID);
        }
        return values;
    }
}
