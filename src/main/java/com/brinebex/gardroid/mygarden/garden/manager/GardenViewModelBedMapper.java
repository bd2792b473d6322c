/*
 * Maps one emitted value to the result of a GardenViewModel method and pairs it with a Bed
 * captured at construction. Kind decides both the method and the cast, and the returned object
 * becomes the next stream item.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class GardenViewModelBedMapper implements Function {
    public final int kind;
    public final Bed bed;
    public final GardenViewModel viewModel;

    public GardenViewModelBedMapper(GardenViewModel viewModel, Bed bed, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.bed = bed;
    }

    @Override
    public final Object apply(Object value) {
        // Kind 0 expects a Bed, kind 1 a Tile and any other kind a List. Kind 1 passes the view
        // model as the last argument, unlike the other two.
        switch (this.kind) {
            case 0:
                return GardenViewModel.replantBedTiles(this.viewModel, this.bed, (Bed) value);
            case 1:
                return GardenViewModel.fillBedTiles(this.bed, (Tile) value, this.viewModel);
            default:
                return GardenViewModel.saveBedWithTiles(this.viewModel, this.bed, (List) value);
        }
    }
}
