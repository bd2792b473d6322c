/*
 * Passes an emitted value to one of fourteen GardenViewModel methods chosen by kind and returns
 * that method's result, which becomes the next item of the RxJava chain. Each instance holds one
 * view model. apply casts the value to the parameter type of the chosen method, so the upstream
 * item type must agree with the kind.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class GardenViewModelMapper implements Function {
    public final int kind;
    public final GardenViewModel viewModel;

    public GardenViewModelMapper(GardenViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object value) {
        // The view model is read into a local once, so every branch passes the same reference.
        GardenViewModel gardenViewModel = this.viewModel;
        // Kinds 1, 4, 7, 8, 11 and 12 expect a List. Kinds 0, 3, 5, 6 and 10 expect a Bed, kind 9
        // a Plant, and any other value a MyPlant. Kind 2 passes the value uncast, so
        // loadGardenForDigUp takes it as an Object.
        switch (this.kind) {
            case 0:
                return GardenViewModel.loadGardenForUpdate(gardenViewModel, (Bed) value);
            case 1:
                return GardenViewModel.loadGardenForReplant(gardenViewModel, (List) value);
            case 2:
                return GardenViewModel.loadGardenForDigUp(gardenViewModel, value);
            case 3:
                return GardenViewModel.loadGardenForCreate(gardenViewModel, (Bed) value);
            case 4:
                return GardenViewModel.loadGardenForFill(gardenViewModel, (List) value);
            case 5:
                return GardenViewModel.loadGardenForMove(gardenViewModel, (Bed) value);
            case 6:
                return GardenViewModel.loadGardenForDelete(gardenViewModel, (Bed) value);
            case 7:
                return GardenViewModel.clearPlantsOnTiles(gardenViewModel, (List) value);
            case 8:
                return GardenViewModel.loadGardenForClear(gardenViewModel, (List) value);
            case 9:
                return GardenViewModel.loadGardenForPlant(gardenViewModel, (Plant) value);
            case 10:
                return GardenViewModel.loadGardenForTileAdd(gardenViewModel, (Bed) value);
            case 11:
                return GardenViewModel.undoPlantsOnTiles(gardenViewModel, (List) value);
            case 12:
                return GardenViewModel.loadGardenForUndo(gardenViewModel, (List) value);
            default:
                return GardenViewModel.loadGardenForPlace(gardenViewModel, (MyPlant) value);
        }
    }
}
