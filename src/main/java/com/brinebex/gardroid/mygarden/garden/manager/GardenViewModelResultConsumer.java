/*
 * Forwards the subscription, success and error callbacks of many GardenViewModel streams to the
 * view model's post and handler methods, with kind choosing the target. A single operation uses
 * several kinds, one per callback. The emitted value's type must match the cast for the chosen
 * kind, otherwise accept throws ClassCastException.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class GardenViewModelResultConsumer implements Consumer {
    /**
     * Kinds 0 to 28 each pick their own branch. Kind 29 and every value outside that range reach
     * postUndoSuccess with the value cast to Garden.
     */
    public final int kind;
    public final GardenViewModel viewModel;

    public GardenViewModelResultConsumer(GardenViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        // Value types by kind: Bed for 0 and 18, Tile for 9, and Disposable for 13 and 26. List is
        // used for 3, 12 and 16. Garden is used for 1, 5, 7, 10, 14, 19, 22, 24, 27 and the
        // default. Every other kind takes a Throwable.
        switch (this.kind) {
            case 0:
                GardenViewModel.postUpdateLoading(this.viewModel, (Bed) value);
                return;
            case 1:
                GardenViewModel.postBedUpdateSuccess(this.viewModel, (Garden) value);
                return;
            case 2:
                // Kinds 2, 11 and 20 all call postGardenError, so errors arriving through any of
                // these three kinds are reported the same way.
                GardenViewModel.postGardenError(this.viewModel, (Throwable) value);
                return;
            case 3:
                GardenViewModel.postWaterRedraw(this.viewModel, (List) value);
                return;
            case 4:
                GardenViewModel.postWaterError(this.viewModel, (Throwable) value);
                return;
            case 5:
                GardenViewModel.postReplantSuccess(this.viewModel, (Garden) value);
                return;
            case 6:
                GardenViewModel.postReplantError(this.viewModel, (Throwable) value);
                return;
            case 7:
                GardenViewModel.postDigUpSuccess(this.viewModel, (Garden) value);
                return;
            case 8:
                GardenViewModel.postDigUpError(this.viewModel, (Throwable) value);
                return;
            case 9:
                GardenViewModel.postCreateLoading(this.viewModel, (Tile) value);
                return;
            case 10:
                GardenViewModel.postCreateSuccess(this.viewModel, (Garden) value);
                return;
            case 11:
                GardenViewModel.postGardenError(this.viewModel, (Throwable) value);
                return;
            case 12:
                // Kind 12 hands its List to fillTilesWithPlant rather than to a post method, as
                // kind 16 does with waterPlantsLoaded.
                GardenViewModel.fillTilesWithPlant(this.viewModel, (List) value);
                return;
            case 13:
                GardenViewModel.postFillLoading(this.viewModel, (Disposable) value);
                return;
            case 14:
                GardenViewModel.postFillSuccess(this.viewModel, (Garden) value);
                return;
            case 15:
                GardenViewModel.postFillError(this.viewModel, (Throwable) value);
                return;
            case 16:
                GardenViewModel.waterPlantsLoaded(this.viewModel, (List) value);
                return;
            case 17:
                GardenViewModel.postWaterPlantError(this.viewModel, (Throwable) value);
                return;
            case 18:
                GardenViewModel.postMoveLoading(this.viewModel, (Bed) value);
                return;
            case 19:
                GardenViewModel.postMoveSuccess(this.viewModel, (Garden) value);
                return;
            case 20:
                GardenViewModel.postGardenError(this.viewModel, (Throwable) value);
                return;
            case 21:
                // Example: an instance built with kind 21 that receives an exception calls
                // postDeleteError(viewModel, exception).
                GardenViewModel.postDeleteError(this.viewModel, (Throwable) value);
                return;
            case 22:
                GardenViewModel.postClearSuccess(this.viewModel, (Garden) value);
                return;
            case 23:
                GardenViewModel.postClearError(this.viewModel, (Throwable) value);
                return;
            case 24:
                GardenViewModel.postStartPlantSuccess(this.viewModel, (Garden) value);
                return;
            case 25:
                GardenViewModel.postStartPlantError(this.viewModel, (Throwable) value);
                return;
            case 26:
                GardenViewModel.postTileAddLoading(this.viewModel, (Disposable) value);
                return;
            case 27:
                GardenViewModel.postTileAddSuccess(this.viewModel, (Garden) value);
                return;
            case 28:
                GardenViewModel.postTileAddError(this.viewModel, (Throwable) value);
                return;
            default:
                GardenViewModel.postUndoSuccess(this.viewModel, (Garden) value);
                return;
        }
    }
}
