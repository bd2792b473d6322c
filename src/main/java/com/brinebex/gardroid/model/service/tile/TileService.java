/*
 * Declares tile storage for beds: reads by bed or bed id, range and occupied queries, single and
 * batch create and update, and a garden-wide read through a callback.
 */
package com.brinebex.gardroid.model.service.tile;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.service.APIListCallback;

import java.util.List;

public interface TileService {

    List<Tile> getTiles(long bedId);

    List<Tile> getTiles(Bed bed);

    List<Tile> getTilesBetweenRange(Bed bed, Tile startTile, Tile endTile);

    List<Tile> getOccupiedTilesForBed(Bed bed);

    List<Tile> fillBedWithTiles(Bed bed);

    void createTile(Tile tile);

    void createTiles(List<Tile> tiles);

    void updateTile(Tile tile);

    void updateTiles(List<Tile> tiles);

    void deleteMyPlantForTiles(long myPlantId);

    void retrieveAllTiles(long gardenId, APIListCallback<Tile> callback);
}
