package com.brinebex.gardroid.plant.companion;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * receiver must be a CompanionServiceImpl and argument a String plant id. value holds the plant
 * type.
 */
public final class CompanionListSubscription implements ObservableOnSubscribe {
    // 0 subscribes to companions, any other value to foes
    public final int kind;
    public final Object receiver;
    public final Object argument;
    public final int value;

    public CompanionListSubscription(Object receiver, int value, int kind, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.value = value;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // Runs once per subscriber, and each run starts its own Firebase query.
        int kind = this.kind;
        int plantType = this.value;
        Object argument = this.argument;
        CompanionServiceImpl service = (CompanionServiceImpl) receiver;
        String plantId = (String) argument;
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
