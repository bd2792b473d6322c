package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Predicate;

// Dispatches the tile filter lambdas of GardenViewModel by id.
public final class TileFilterPredicate implements Predicate {
    public final /* synthetic */ int $id;

    /**
     * Id 0 filters with hasNoPlant and any other id with isTilePresent. The tested value must be a
     * Tile.
     */
    public /* synthetic */ TileFilterPredicate(int i) {
        this.$id = i;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.$id) {
            case 0:
                return GardenViewModel.hasNoPlant((Tile) obj);
            default:
                return GardenViewModel.isTilePresent((Tile) obj);
        }
    }
}
