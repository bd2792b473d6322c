/*
 * Wraps CustomPlantService in RxJava Observables, so loads and saves run when subscribed rather
 * than when called. Each Observable is cold, and every subscription repeats its load or save.
 * Saving goes through LocalDatastoreService.SaveCustomPlant, while deletion goes straight to the
 * service.
 */
package com.brinebex.gardroid.customplant;

import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.service.LocalDatastoreService;
import com.brinebex.gardroid.model.service.LocalService;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.rxjava3.core.Observable;

/**
 * The user's own plants. Loads and saves run when subscribed, on the subscriber's scheduler.
 */
@Singleton
public class CustomPlantRepository {

    private final CustomPlantService customPlantService;
    /**
     * Saving goes through the local service's save task, which also writes the companion and foe
     * links.
     */
    private final LocalService localService;

    @Inject
    public CustomPlantRepository(CustomPlantService customPlantService, LocalService localService) {
        this.customPlantService = customPlantService;
        this.localService = localService;
    }

    public Observable<CustomPlant> getCustomPlant(long id) {
        // The service takes the id as a string. If the load returns null, fromCallable signals a
        // NullPointerException instead of emitting.
        return Observable.fromCallable(() -> customPlantService.loadCustomPlant(Long.toString(id)));
    }

    public Observable<List<CustomPlant>> getCustomPlants() {
        return Observable.fromCallable(customPlantService::loadCustomPlants);
    }

    /**
     * Stores the plant with its local texts, companions and foes: an id below 1 inserts it, any
     * other id updates it. Emits the stored plant.
     */
    public Observable<CustomPlant> saveCustomPlant(CustomPlant customPlant) {
        return Observable.fromCallable(() -> {
            // Called directly, so the save runs on the subscriber's thread.
            new LocalDatastoreService.SaveCustomPlant().doInBackground(customPlant);
            return customPlant;
        });
    }

    public void deleteCustomPlant(CustomPlant customPlant) {
        // Unlike the other methods, this runs at once on the caller's thread, not on subscription.
        customPlantService.deleteCustomPlant(customPlant);
    }
}
