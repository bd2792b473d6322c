package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.Tile;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Sends stream results to GardenViewModel by id. Each case casts the emitted value, so the stream
 * wired to an id must emit that type.
 */
public final class GardenViewModelResultConsumer implements Consumer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GardenViewModel f$0;

    public /* synthetic */ GardenViewModelResultConsumer(GardenViewModel gardenViewModel, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
    }

    @Override
    public final void accept(Object obj) {
        // Ids 2, 11 and 20 all go to postGardenError. Id 29 and any id not listed go to
        // postUndoSuccess and need a Garden.
        switch (this.$id) {
            case 0:
                // The loading cases take different values: a Bed for 0 and 18, a Tile for 9, and a
                // Disposable for 13 and 26.
                GardenViewModel.postUpdateLoading(this.f$0, (Bed) obj);
                return;
            case 1:
                GardenViewModel.postBedUpdateSuccess(this.f$0, (Garden) obj);
                return;
            case 2:
                GardenViewModel.postGardenError(this.f$0, (Throwable) obj);
                return;
            case 3:
                // Ids 3, 12 and 16 take a raw List, and the type of its elements is not checked
                // here.
                GardenViewModel.postWaterRedraw(this.f$0, (List) obj);
                return;
            case 4:
                GardenViewModel.postWaterError(this.f$0, (Throwable) obj);
                return;
            case 5:
                GardenViewModel.postReplantSuccess(this.f$0, (Garden) obj);
                return;
            case 6:
                GardenViewModel.postReplantError(this.f$0, (Throwable) obj);
                return;
            case 7:
                GardenViewModel.postDigUpSuccess(this.f$0, (Garden) obj);
                return;
            case 8:
                GardenViewModel.postDigUpError(this.f$0, (Throwable) obj);
                return;
            case 9:
                GardenViewModel.postCreateLoading(this.f$0, (Tile) obj);
                return;
            case 10:
                GardenViewModel.postCreateSuccess(this.f$0, (Garden) obj);
                return;
            case 11:
                GardenViewModel.postGardenError(this.f$0, (Throwable) obj);
                return;
            case 12:
                GardenViewModel.fillTilesWithPlant(this.f$0, (List) obj);
                return;
            case 13:
                GardenViewModel.postFillLoading(this.f$0, (Disposable) obj);
                return;
            case 14:
                GardenViewModel.postFillSuccess(this.f$0, (Garden) obj);
                return;
            case 15:
                GardenViewModel.postFillError(this.f$0, (Throwable) obj);
                return;
            case 16:
                GardenViewModel.waterPlantsLoaded(this.f$0, (List) obj);
                return;
            case 17:
                GardenViewModel.postWaterPlantError(this.f$0, (Throwable) obj);
                return;
            case 18:
                GardenViewModel.postMoveLoading(this.f$0, (Bed) obj);
                return;
            case 19:
                GardenViewModel.postMoveSuccess(this.f$0, (Garden) obj);
                return;
            case 20:
                GardenViewModel.postGardenError(this.f$0, (Throwable) obj);
                return;
            case 21:
                GardenViewModel.postDeleteError(this.f$0, (Throwable) obj);
                return;
            case 22:
                GardenViewModel.postClearSuccess(this.f$0, (Garden) obj);
                return;
            case 23:
                GardenViewModel.postClearError(this.f$0, (Throwable) obj);
                return;
            case 24:
                GardenViewModel.postStartPlantSuccess(this.f$0, (Garden) obj);
                return;
            case 25:
                GardenViewModel.postStartPlantError(this.f$0, (Throwable) obj);
                return;
            case 26:
                GardenViewModel.postTileAddLoading(this.f$0, (Disposable) obj);
                return;
            case 27:
                GardenViewModel.postTileAddSuccess(this.f$0, (Garden) obj);
                return;
            case 28:
                GardenViewModel.postTileAddError(this.f$0, (Throwable) obj);
                return;
            default:
                GardenViewModel.postUndoSuccess(this.f$0, (Garden) obj);
                return;
        }
    }
}
