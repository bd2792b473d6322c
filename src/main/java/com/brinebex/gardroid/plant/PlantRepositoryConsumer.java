/*
 * Forwards each value of an RxJava stream into the repository, either as a result list or as a
 * failure, depending on the kind fixed at construction.
 */
package com.brinebex.gardroid.plant;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Handles the month-favourites stream for PlantRepository. kind chooses the success or
 * error handler.
 */
public final class PlantRepositoryConsumer implements Consumer {
    public final int kind;
    public final PlantRepository repository;

    public PlantRepositoryConsumer(PlantRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object value) {
        // Only 0 takes the list path. Every other kind treats the value as a Throwable, so a kind
        // that does not match the stream throws ClassCastException.
        switch (kind) {
            case 0:
                repository.setMonthFavourites((List) value);
                return;
            default:
                repository.reportMonthFavouritesError((Throwable) value);
                return;
        }
    }
}
