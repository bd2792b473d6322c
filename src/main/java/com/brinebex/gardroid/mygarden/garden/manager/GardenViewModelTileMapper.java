/*
 * Maps an emitted Bed through a GardenViewModel range lookup between a start tile and an end tile
 * fixed at construction. Kind 0 calls getTilesWithPlantInRange and any other kind calls
 * getEmptyTilesInRange. Each receives startTile, endTile and the Bed in that order, and the result
 * becomes the next stream item.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Function;

public final class GardenViewModelTileMapper implements Function {
    public final int kind;
    public final Tile startTile;
    public final Tile endTile;
    public final GardenViewModel viewModel;

    public GardenViewModelTileMapper(GardenViewModel viewModel, Tile startTile, Tile endTile, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.startTile = startTile;
        this.endTile = endTile;
    }

    @Override
    public final Object apply(Object bed) {
        switch (this.kind) {
            case 0:
                return GardenViewModel.getTilesWithPlantInRange(this.viewModel, this.startTile, this.endTile, (Bed) bed);
            default:
                return GardenViewModel.getEmptyTilesInRange(this.viewModel, this.startTile, this.endTile, (Bed) bed);
        }
    }
}
