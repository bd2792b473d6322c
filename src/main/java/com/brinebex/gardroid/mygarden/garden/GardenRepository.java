/*
 * Adapts the callback-based GardenService to RxJava for reads and passes writes straight through.
 * Each read wraps one service call in Observable.create: on success it emits the result once and
 * completes, and on failure it ends with the service's exception. The service call starts on
 * subscription, on whatever thread subscribeOn gives. createGarden and updateGarden run on the
 * caller's thread and return the service's result directly.
 */
package com.brinebex.gardroid.mygarden.garden;

import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.garden.GardenService;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * Gardens from the GardenService as observables.
 */
public class GardenRepository {

    private final GardenService gardenService;

    @Inject
    public GardenRepository(GardenService gardenService) {
        this.gardenService = gardenService;
    }

    /**
     * The garden with its placed beds and their tiles; an error when there is no such garden.
     */
    public Observable<Garden> getGardenWithTiles(long gardenId) {
        // Every subscriber starts its own service request; nothing is cached between
        // subscriptions.
        return Observable.create(emitter -> gardenService.retrieveGardenWithTiles(gardenId, new APIObjectCallback<Garden>() {
            @Override
            public void onSuccess(Garden garden) {
                emitter.onNext(garden);
                emitter.onComplete();
            }

            @Override
            public void onError(Exception e) {
                emitter.onError(e);
            }
        }));
    }

    public Observable<List<Garden>> getGardens() {
        return Observable.create(emitter -> gardenService.retrieveGardens(new APIListCallback<Garden>() {
            @Override
            public void onSuccess(List<Garden> gardens) {
                emitter.onNext(gardens);
                emitter.onComplete();
            }

            @Override
            public void onError(Exception e) {
                emitter.onError(e);
            }
        }));
    }

    /**
     * Returns the id from the service, which GardenEditActivity stores on the new garden.
     */
    public long createGarden(Garden garden) {
        return gardenService.createGarden(garden);
    }

    public void updateGarden(Garden garden) {
        gardenService.updateGarden(garden);
    }
}
