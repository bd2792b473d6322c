/*
 * Holds a Parcelable and a Tile next to a view model and passes them, with each emitted value, to
 * one of three GardenViewModel methods. The stored Parcelable is cast according to kind: a Plant
 * for kind 0, a Bed for kind 1 and a MyPlant otherwise. The emitted value is cast to that same
 * type.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import android.os.Parcelable;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Consumer;

public final class GardenViewModelParcelConsumer implements Consumer {
    public final int kind;
    public final Parcelable parcelable;
    public final Tile tile;
    public final GardenViewModel viewModel;

    /**
     * This constructor fixes kind at 1, so the consumer always runs addTileToBedAction.
     */
    public GardenViewModelParcelConsumer(Bed bed, Tile tile, GardenViewModel viewModel) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.tile = tile;
        this.parcelable = bed;
    }

    /**
     * The caller must pair the kind with a parcelable of the matching type. A mismatch surfaces
     * only as a ClassCastException when a value is accepted, not here.
     */
    public GardenViewModelParcelConsumer(GardenViewModel viewModel, Parcelable parcelable, Tile tile, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.parcelable = parcelable;
        this.tile = tile;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                GardenViewModel.moveMyPlantOnTile(this.viewModel, (Plant) this.parcelable, this.tile, (Plant) value);
                return;
            case 1:
                GardenViewModel.addTileToBedAction(this.viewModel, this.tile, (Bed) this.parcelable, (Bed) value);
                return;
            default:
                GardenViewModel.moveMyPlantOnTileAction(this.viewModel, (MyPlant) this.parcelable, this.tile, (MyPlant) value);
                return;
        }
    }
}
