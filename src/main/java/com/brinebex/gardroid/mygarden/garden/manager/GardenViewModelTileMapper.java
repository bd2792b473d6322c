package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Function;

/**
 * Id 0 calls getTilesWithPlantInRange and any other id calls getEmptyTilesInRange, each with both
 * stored tiles and the emitted Bed.
 */
public final class GardenViewModelTileMapper implements Function {
    public final /* synthetic */ int $id;
    public final /* synthetic */ Tile f$1;
    public final /* synthetic */ Tile f$2;
    public final /* synthetic */ GardenViewModel f$0;

    public /* synthetic */ GardenViewModelTileMapper(GardenViewModel gardenViewModel, Tile tile, Tile tile2, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
        this.f$1 = tile;
        this.f$2 = tile2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.$id) {
            case 0:
                return GardenViewModel.getTilesWithPlantInRange(this.f$0, this.f$1, this.f$2, (Bed) obj);
            default:
                return GardenViewModel.getEmptyTilesInRange(this.f$0, this.f$1, this.f$2, (Bed) obj);
        }
    }
}
