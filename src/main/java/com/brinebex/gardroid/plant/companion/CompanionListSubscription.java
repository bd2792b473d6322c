/*
 * Bridges one plant's companion or foe lookup into RxJava: Observable.create keeps this object and
 * calls subscribe once per subscriber, which passes the stored plant id, plant type and that
 * subscriber's emitter to CompanionServiceImpl, so every subscription starts its own query.
 */
package com.brinebex.gardroid.plant.companion;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Starts the query for the companions or foes of one plant.
 */
public final class CompanionListSubscription implements ObservableOnSubscribe {
    // 0 subscribes to companions, any other value to foes
    public final int kind;
    public final CompanionServiceImpl service;
    public final String plantId;
    public final int plantType;

    public CompanionListSubscription(CompanionServiceImpl service, int plantType, int kind, String plantId) {
        this.kind = kind;
        this.service = service;
        this.plantId = plantId;
        this.plantType = plantType;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // CompanionServiceImpl builds this with kind 1 for foes.
        switch (kind) {
            case 0:
                CompanionServiceImpl.subscribeCompanions(service, plantId, plantType, emitter);
                return;
            default:
                CompanionServiceImpl.subscribeFoes(service, plantId, plantType, emitter);
                return;
        }
    }
}
