/*
 * Filters tiles in RxJava streams through one of two GardenViewModel tests. Kind 0 uses
 * hasNoPlant, and any other kind uses isTilePresent. In both cases the value is cast to Tile
 * first.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Predicate;

// Dispatches the tile filter lambdas of GardenViewModel by id.
public final class TileFilterPredicate implements Predicate {
    public final int kind;

    public TileFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object tile) {
        switch (this.kind) {
            case 0:
                return GardenViewModel.hasNoPlant((Tile) tile);
            default:
                return GardenViewModel.isTilePresent((Tile) tile);
        }
    }
}
