/*
 * Adapts CustomPlantViewModel callbacks to the single RxJava Consumer interface, one instance per
 * kind, so the doOnSubscribe, success and error slots of a pipeline can each hold a Consumer that
 * forwards to a static handler. Kinds group by stream: 0 to 2 are the custom plant's loading,
 * loaded and error, 3 and 4 the favourite toggle, 5 to 7 the foes, 8 and 9 the favourite check,
 * and 10 and 11 companion loading and loaded.
 */
package com.brinebex.gardroid.customplant.detail;

import com.brinebex.gardroid.model.pojo.CustomPlant;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class CustomPlantViewModelConsumer implements Consumer {

    public final int kind;
    public final CustomPlantViewModel model;

    public CustomPlantViewModelConsumer(CustomPlantViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        CustomPlantViewModel model = this.model;
        // Each case casts value to the type its slot delivers, so a kind paired with the wrong
        // slot throws ClassCastException. Any kind above 11 or below 0 falls to the companions
        // error handler.
        switch (kind) {
            case 0:
                CustomPlantViewModel.onCustomPlantLoading(model, (Disposable) value);
                break;
            case 1:
                CustomPlantViewModel.onCustomPlantLoaded(model, (CustomPlant) value);
                break;
            case 2:
                CustomPlantViewModel.onCustomPlantError(model, (Throwable) value);
                break;
            case 3:
                CustomPlantViewModel.onFavouriteToggled(model, (Boolean) value);
                break;
            case 4:
                CustomPlantViewModel.onFavouriteToggleError(model, (Throwable) value);
                break;
            case 5:
                CustomPlantViewModel.onFoesLoading(model, (Disposable) value);
                break;
            case 6:
                CustomPlantViewModel.onFoesLoaded(model, (List) value);
                break;
            case 7:
                CustomPlantViewModel.onFoesError(model, (Throwable) value);
                break;
            case 8:
                CustomPlantViewModel.onFavouriteChecked(model, (Boolean) value);
                break;
            case 9:
                CustomPlantViewModel.onFavouriteCheckError(model, (Throwable) value);
                break;
            case 10:
                CustomPlantViewModel.onCompanionsLoading(model, (Disposable) value);
                break;
            case 11:
                CustomPlantViewModel.onCompanionsLoaded(model, (List) value);
                break;
            default:
                CustomPlantViewModel.onCompanionsError(model, (Throwable) value);
                break;
        }
    }
}
