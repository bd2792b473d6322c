/*
 * Treats tiles as cells of a grid addressed by row and column, each tied to a bed.
 * fillBedWithTiles builds the unsaved cells a bed covers, and createTiles then stores them one by
 * one, writing each new id back onto its tile. Range reads sort the two corner tiles before
 * querying, and the garden-wide read runs in LoadTilesTask.
 */
package com.brinebex.gardroid.model.service.tile;

import android.os.AsyncTask;

import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.service.APIListCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Tile operations over the tile data source. retrieveAllTiles runs in an AsyncTask and answers on
 * the UI thread; the other methods run on the caller's thread.
 */
public class TileServiceImpl implements TileService {

    private final TileDataSource tileDataSource;

    @Inject
    public TileServiceImpl(TileDataSource tileDataSource) {
        this.tileDataSource = tileDataSource;
    }

    @Override
    public List<Tile> getTiles(long bedId) {
        // The data source takes the bed id as a string.
        return tileDataSource.getTilesForBed(Long.toString(bedId));
    }

    @Override
    public List<Tile> getTiles(Bed bed) {
        return tileDataSource.getTilesForBed(bed);
    }

    /**
     * The bed's tiles in the rectangle spanned by the two tiles, in whichever order they were
     * picked.
     */
    @Override
    public List<Tile> getTilesBetweenRange(Bed bed, Tile startTile, Tile endTile) {
        // Example: start at row 5, column 2 and end at row 3, column 7 gives rows 3 to 5 and
        // columns 2 to 7.
        return tileDataSource.getTilesBetweenRange(bed,
                Math.min(startTile.getRow(), endTile.getRow()), Math.max(startTile.getRow(), endTile.getRow()),
                Math.min(startTile.getColumn(), endTile.getColumn()), Math.max(startTile.getColumn(), endTile.getColumn()));
    }

    @Override
    public List<Tile> getOccupiedTilesForBed(Bed bed) {
        return tileDataSource.getOccupiedTilesForBed(bed);
    }

    /**
     * New, unsaved tiles covering the bed: width columns and length rows from its x and y.
     */
    @Override
    public List<Tile> fillBedWithTiles(Bed bed) {
        // Example: a bed at x 4, y 1 with width 2 and length 3 gives 6 tiles, rows 1 to 3 and
        // columns 4 to 5, in row order. A width or length of 0 or less gives an empty list.
        List<Tile> tiles = new ArrayList<>();
        for (int row = 0; row < bed.getLength(); row++) {
            for (int column = 0; column < bed.getWidth(); column++) {
                Tile tile = new Tile();
                tile.setRow(bed.getY() + row);
                tile.setColumn(bed.getX() + column);
                tile.setBed(bed);
                tiles.add(tile);
            }
        }
        return tiles;
    }

    @Override
    public void createTile(Tile tile) {
        // The id from insert is written back, so the same object can be updated later.
        tile.setId(tileDataSource.insert(tile));
    }

    @Override
    public void createTiles(List<Tile> tiles) {
        // Inserts one tile at a time through createTile, so every tile in the list receives its
        // own id.
        for (Tile tile : tiles) {
            createTile(tile);
        }
    }

    @Override
    public void updateTile(Tile tile) {
        tileDataSource.update(tile);
    }

    @Override
    public void updateTiles(List<Tile> tiles) {
        for (Tile tile : tiles) {
            tileDataSource.update(tile);
        }
    }

    @Override
    public void deleteMyPlantForTiles(long myPlantId) {
        tileDataSource.deleteMyPlantForTiles(Long.toString(myPlantId));
    }

    @Override
    public void retrieveAllTiles(long gardenId, APIListCallback<Tile> callback) {
        new LoadTilesTask(tileDataSource, callback).execute(Long.toString(gardenId));
    }

    public static class LoadTilesTask extends AsyncTask<String, Void, List<Tile>> {

        private final TileDataSource tileDataSource;
        private final APIListCallback<Tile> callback;

        public LoadTilesTask(TileDataSource tileDataSource, APIListCallback<Tile> callback) {
            this.tileDataSource = tileDataSource;
            this.callback = callback;
        }

        @Override
        public List<Tile> doInBackground(String... gardenIds) {
            return tileDataSource.getTilesForGarden(gardenIds[0]);
        }

        @Override
        public void onPostExecute(List<Tile> tiles) {
            super.onPostExecute(tiles);
            // Always onSuccess with whatever the data source returned; this task never calls
            // onError.
            callback.onSuccess(tiles);
        }
    }
}
