/*
 * Adapts RxJava callbacks to private CustomPlantsViewModel steps. The type code set at
 * construction picks which static entry point receives each emitted value, so one Consumer class
 * stands in for five method references.
 */
package com.brinebex.gardroid.customplant.list;

import com.brinebex.gardroid.model.pojo.MyPlant;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class CustomPlantConsumer implements Consumer {
    public final int type;
    public final CustomPlantsViewModel viewModel;

    public CustomPlantConsumer(CustomPlantsViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        // Each cast must match the stream the consumer is attached to; for example, a type 3
        // instance that receives a List instead of a Disposable throws ClassCastException. Every
        // code above 3 reaches the refresh-result handler.
        switch (this.type) {
            case 0:
                CustomPlantsViewModel.onPlanted(this.viewModel, (MyPlant) value);
                return;
            case 1:
                CustomPlantsViewModel.onFavouriteToggled(this.viewModel, (Boolean) value);
                return;
            case 2:
                CustomPlantsViewModel.onFavouritesLoaded(this.viewModel, (List) value);
                return;
            case 3:
                CustomPlantsViewModel.onRefreshSubscribed(this.viewModel, (Disposable) value);
                return;
            default:
                CustomPlantsViewModel.onCustomPlantsRefreshed(this.viewModel, (List) value);
                return;
        }
    }
}
