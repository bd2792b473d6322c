/*
 * Runs plant searches off the main thread and publishes loading, success or error as a Resource in
 * LiveData. searchPlants builds one Rx chain over the repository's full plant list, and
 * ViewModelConsumer feeds its subscription, result and error back into the private handlers
 * through the static bridges.
 */
package com.brinebex.gardroid.search.query;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.utils.firebase.FirebaseAnalyticsLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * Publishes search state as a Resource. A search is held until the next one starts or onCleared.
 */
public class QueryViewModel extends AndroidViewModel {

    private final PlantRepository plantRepository;

    /**
     * Written with postValue, which can be called from any thread; if several values are posted
     * before the main thread runs, only the last one is delivered.
     */
    private final MutableLiveData<Resource<List<Plant>>> plantsData;
    /**
     * Because searchPlants clears it before adding, it holds at most one running search.
     */
    private final CompositeDisposable disposable;

    @Inject
    public QueryViewModel(@NonNull Application application, PlantRepository plantRepository) {
        super(application);
        this.plantRepository = plantRepository;
        plantsData = new MutableLiveData<>();
        disposable = new CompositeDisposable();
    }

    /**
     * These static bridges let ViewModelConsumer call the private handlers.
     */
    public static void showLoading(QueryViewModel model, Disposable disposable) {
        model.onSearchStarted(disposable);
    }

    public static void postPlants(QueryViewModel model, List<Plant> plants) {
        model.onSearchSuccess(plants);
    }

    public static void postError(QueryViewModel model, Throwable e) {
        model.onSearchError(e);
    }

    private void onSearchStarted(Disposable subscription) {
        // Loading carries no data, so observers see an empty state until success or error arrives.
        plantsData.postValue(Resource.loading(null));
    }

    private void onSearchSuccess(List<Plant> plants) {
        plantsData.postValue(Resource.success(plants));
    }

    private void onSearchError(Throwable e) {
        plantsData.postValue(Resource.error(e.getMessage(), null));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposable.clear();
    }

    public void searchPlants(String text) {
        // Loads all plants on the io scheduler, narrows them by the query, and delivers the result
        // on the main thread. A search still running for an earlier query is disposed first.
        this.disposable.clear();
        // doOnSubscribe posts loading as soon as the chain is subscribed, before any plants load.
        final Disposable disposable = plantRepository.getAllPlants(false)
                .flatMap(plants ->
                        searchByQuery(text, plants)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new ViewModelConsumer(this, 0))
                .subscribe(new ViewModelConsumer(this, 1), new ViewModelConsumer(this, 2));
        this.disposable.add(disposable);
    }

    private Observable<List<Plant>> searchByQuery(String text, List<Plant> plants) {
        // An empty query returns the full list without logging. Otherwise, queries of one or two
        // characters, such as ro, go through the repository's direct search, while three or more,
        // such as rose, are matched against the loaded list.
        if (text.isEmpty()) {
            return Observable.just(plants);
        }

        FirebaseAnalyticsLogger.logSearchEvent(text, getApplication());
        if (text.length() < 3) {
            return plantRepository.searchPlants(text)
                    .flatMap(firstSearchResult ->
                            filterPlants(text, plants, firstSearchResult));
        } else {
            return plantRepository.searchByMatchingQuery(plants, text);
        }
    }

    // Short queries fall back to matching the full list when the direct search finds too little
    private ObservableSource<List<Plant>> filterPlants(String query, List<Plant> plantsToFilter, List<Plant> resultsPlants) {
        // A direct search with zero or one hit is replaced by matching against the full list; two
        // or more hits are kept.
        if (resultsPlants.size() < 2) {
            return plantRepository.searchByMatchingQuery(plantsToFilter, query);
        } else {
            return Observable.just(resultsPlants);
        }
    }

    public LiveData<Resource<List<Plant>>> getPlantsData() {
        return plantsData;
    }
}
