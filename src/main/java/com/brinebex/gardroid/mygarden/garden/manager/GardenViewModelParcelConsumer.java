package com.brinebex.gardroid.mygarden.garden.manager;

import android.os.Parcelable;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Consumer;

public final class GardenViewModelParcelConsumer implements Consumer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ Parcelable f$1;
    public final /* synthetic */ Tile f$2;
    public final /* synthetic */ GardenViewModel f$0;

    /**
     * This constructor fixes $id at 1, so the consumer always runs addTileToBedAction.
     */
    public /* synthetic */ GardenViewModelParcelConsumer(Bed bed, Tile tile, GardenViewModel gardenViewModel) {
        this.$id = 1;
        this.f$0 = gardenViewModel;
        this.f$2 = tile;
        this.f$1 = bed;
    }

    public /* synthetic */ GardenViewModelParcelConsumer(GardenViewModel gardenViewModel, Parcelable parcelable, Tile tile, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
        this.f$1 = parcelable;
        this.f$2 = tile;
    }

    @Override
    public final void accept(Object obj) {
        // The Parcelable and the emitted value must both be a Plant for id 0, a Bed for id 1, and
        // a MyPlant for id 2 or any id not listed.
        switch (this.$id) {
            case 0:
                GardenViewModel.moveMyPlantOnTile(this.f$0, (Plant) this.f$1, this.f$2, (Plant) obj);
                return;
            case 1:
                GardenViewModel.addTileToBedAction(this.f$0, this.f$2, (Bed) this.f$1, (Bed) obj);
                return;
            default:
                GardenViewModel.moveMyPlantOnTileAction(this.f$0, (MyPlant) this.f$1, this.f$2, (MyPlant) obj);
                return;
        }
    }
}
