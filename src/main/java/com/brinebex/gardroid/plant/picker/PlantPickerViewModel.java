/*
 * Loads the full plant list once and keeps it, then filters it for each query. loadPlants fetches
 * on the io scheduler and searchPlants filters through PlantRepository on the computation
 * scheduler; both publish Resource states to the plants LiveData on the main thread. The last
 * query is remembered, so one set before loading finishes is applied when the plants arrive.
 */
package com.brinebex.gardroid.plant.picker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * All plants of the catalogue and the custom plants, narrowed by the picker's query.
 */
public class PlantPickerViewModel extends AndroidViewModel {

    private final PlantRepository plantRepository;
    private final MutableLiveData<Resource<List<Plant>>> plants;
    private final CompositeDisposable disposable;
    /**
     * Null until the first load succeeds; it also serves as the loaded flag for loadPlants and
     * searchPlants.
     */
    private List<Plant> allPlants;
    private String query = "";

    @Inject
    public PlantPickerViewModel(@NonNull Application application, PlantRepository plantRepository) {
        super(application);
        this.plantRepository = plantRepository;
        plants = new MutableLiveData<>();
        disposable = new CompositeDisposable();
    }

    public LiveData<Resource<List<Plant>>> getPlants() {
        return plants;
    }

    /**
     * Only the first call, or a call after a failed load, fetches; once allPlants is set, calls
     * from recreated views do nothing.
     */
    public void loadPlants() {
        if (allPlants == null) {
            plants.setValue(Resource.loading(null));
            disposable.add(plantRepository.getAllPlants(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPlantsLoaded, this::onError));
        }
    }

    /**
     * An empty query shows every plant again. A query that arrives before the plants is applied
     * once they are loaded.
     */
    public void searchPlants(String query) {
        this.query = query;
        if (allPlants != null) {
            // Each query is its own subscription, so overlapping searches publish in the order
            // they finish.
            disposable.add(plantRepository.searchByMatchingQuery(allPlants, query)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> plants.setValue(Resource.success(result)), this::onError));
        }
    }

    private void onPlantsLoaded(List<Plant> result) {
        allPlants = result;
        if (query.isEmpty()) {
            plants.setValue(Resource.success(result));
        } else {
            searchPlants(query);
        }
    }

    private void onError(Throwable error) {
        // The error replaces any shown list with a Resource that holds only the message.
        plants.setValue(Resource.error(error.getMessage(), null));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels loads and searches still running, so no value is set after the model is gone.
        disposable.clear();
    }
}
