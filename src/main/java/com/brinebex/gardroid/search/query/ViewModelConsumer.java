/*
 * Adapts the search chain's three callbacks to QueryViewModel by a type fixed at construction: 0
 * for the subscription from doOnSubscribe, 1 for the plant list, and any other value for the
 * error.
 */
package com.brinebex.gardroid.search.query;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

// Routes search stream events to the view model according to the consumer type
public final class ViewModelConsumer implements Consumer {
    public final int type;
    public final QueryViewModel model;

    public ViewModelConsumer(QueryViewModel model, int type) {
        this.type = type;
        this.model = model;
    }

    @Override
    public final void accept(Object value) {
        switch (this.type) {
            case 0:
                // Each cast relies on the type matching the callback it was registered for; a
                // mismatch throws ClassCastException.
                QueryViewModel.showLoading(this.model, (Disposable) value);
                return;
            case 1:
                QueryViewModel.postPlants(this.model, (List) value);
                return;
            default:
                QueryViewModel.postError(this.model, (Throwable) value);
                return;
        }
    }
}
