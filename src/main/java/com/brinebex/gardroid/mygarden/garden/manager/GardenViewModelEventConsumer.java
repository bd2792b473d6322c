package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Garden;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Reports stream outcomes to GardenViewModel by id. The emitted value must be a Throwable for ids
 * 0, 3 and 5 or higher, a Disposable for 1, and a Garden for 2 and 4.
 */
public final class GardenViewModelEventConsumer implements Consumer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GardenViewModel f$0;

    public /* synthetic */ GardenViewModelEventConsumer(GardenViewModel gardenViewModel, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.$id) {
            case 0:
                GardenViewModel.postUndoError(this.f$0, (Throwable) obj);
                return;
            case 1:
                GardenViewModel.postRefreshLoading(this.f$0, (Disposable) obj);
                return;
            case 2:
                GardenViewModel.postRefreshSuccess(this.f$0, (Garden) obj);
                return;
            case 3:
                GardenViewModel.postRefreshError(this.f$0, (Throwable) obj);
                return;
            case 4:
                GardenViewModel.postPlantPlaceSuccess(this.f$0, (Garden) obj);
                return;
            default:
                GardenViewModel.postPlaceError(this.f$0, (Throwable) obj);
                return;
        }
    }
}
