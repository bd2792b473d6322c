package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * The stored Bed is passed to every call. The emitted value must be a Bed for id 0, a Tile for id
 * 1, and a List for any other id.
 */
public final class GardenViewModelBedMapper implements Function {
    public final /* synthetic */ int $id;
    public final /* synthetic */ Bed f$1;
    public final /* synthetic */ GardenViewModel f$0;

    public /* synthetic */ GardenViewModelBedMapper(GardenViewModel gardenViewModel, Bed bed, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
        this.f$1 = bed;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.$id) {
            case 0:
                return GardenViewModel.replantBedTiles(this.f$0, this.f$1, (Bed) obj);
            case 1:
                // Argument order differs here: the stored Bed comes first and the view model last.
                return GardenViewModel.fillBedTiles(this.f$1, (Tile) obj, this.f$0);
            default:
                return GardenViewModel.saveBedWithTiles(this.f$0, this.f$1, (List) obj);
        }
    }
}
