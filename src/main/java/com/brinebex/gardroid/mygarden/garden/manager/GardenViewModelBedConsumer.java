package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Passes both stored tiles and the emitted Bed to a GardenViewModel move method. Id 0 runs
 * moveTilesOfBed; any other id runs moveBedTiles.
 */
public final class GardenViewModelBedConsumer implements Consumer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ Tile f$1;
    public final /* synthetic */ Tile f$2;
    public final /* synthetic */ GardenViewModel f$0;

    /**
     * The tile order is kept: tile goes to f$1 and tile2 to f$2, and they are passed on in that
     * order.
     */
    public /* synthetic */ GardenViewModelBedConsumer(GardenViewModel gardenViewModel, Tile tile, Tile tile2, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
        this.f$1 = tile;
        this.f$2 = tile2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.$id) {
            case 0:
                GardenViewModel.moveTilesOfBed(this.f$0, this.f$1, this.f$2, (Bed) obj);
                return;
            default:
                GardenViewModel.moveBedTiles(this.f$0, this.f$1, this.f$2, (Bed) obj);
                return;
        }
    }
}
