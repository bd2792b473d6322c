/*
 * Receives a Bed from an RxJava stream and hands it to one of two GardenViewModel methods,
 * together with two tiles captured at construction. Kind 0 calls moveTilesOfBed and any other kind
 * calls moveBedTiles.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Consumer;

public final class GardenViewModelBedConsumer implements Consumer {
    public final int kind;
    public final Tile newTile;
    public final Tile oldTile;
    public final GardenViewModel viewModel;

    /**
     * The tile order is kept: newTile and oldTile are passed on in that order.
     */
    public GardenViewModelBedConsumer(GardenViewModel viewModel, Tile newTile, Tile oldTile, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.newTile = newTile;
        this.oldTile = oldTile;
    }

    @Override
    public final void accept(Object bed) {
        // The emitted value is cast to Bed for both branches, so the upstream stream must emit Bed
        // instances whatever the kind.
        switch (this.kind) {
            case 0:
                GardenViewModel.moveTilesOfBed(this.viewModel, this.newTile, this.oldTile, (Bed) bed);
                return;
            default:
                GardenViewModel.moveBedTiles(this.viewModel, this.newTile, this.oldTile, (Bed) bed);
                return;
        }
    }
}
