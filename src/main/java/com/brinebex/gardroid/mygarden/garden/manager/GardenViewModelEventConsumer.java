/*
 * Forwards the subscription, success and error callbacks of GardenViewModel streams to its post
 * methods. One class covers all three kinds of callback, and the stored kind tells them apart.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Garden;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class GardenViewModelEventConsumer implements Consumer {
    public final int kind;
    public final GardenViewModel viewModel;

    public GardenViewModelEventConsumer(GardenViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        // Kinds 0, 3 and every value outside 0 to 4 take a Throwable, kind 1 takes a Disposable,
        // and kinds 2 and 4 take a Garden. Each instance must therefore be used where the stream
        // supplies that type.
        switch (this.kind) {
            case 0:
                GardenViewModel.postUndoError(this.viewModel, (Throwable) value);
                return;
            case 1:
                GardenViewModel.postRefreshLoading(this.viewModel, (Disposable) value);
                return;
            case 2:
                GardenViewModel.postRefreshSuccess(this.viewModel, (Garden) value);
                return;
            case 3:
                GardenViewModel.postRefreshError(this.viewModel, (Throwable) value);
                return;
            case 4:
                GardenViewModel.postPlantPlaceSuccess(this.viewModel, (Garden) value);
                return;
            default:
                GardenViewModel.postPlaceError(this.viewModel, (Throwable) value);
                return;
        }
    }
}
