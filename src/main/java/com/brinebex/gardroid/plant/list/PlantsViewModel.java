/*
 * Loads and exposes plants of one type, favourite toggling, planting and a flag for whether garden
 * settings filter the list. Results reach the fragment through three LiveData: the plant list as a
 * Resource, one-shot String notifications and the suitability Event. Each Rx chain works off the
 * main thread and switches back before calling setValue. Every subscription goes into one
 * CompositeDisposable, which is cleared in onCleared. A plant refresh publishes LOADING, then the
 * sorted list, then the same list again with favourite flags set.
 */
package com.brinebex.gardroid.plant.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class PlantsViewModel extends AndroidViewModel {

    private final PlantRepository plantRepository;
    private final FavouriteRepository favouriteRepository;
    private final Gardener gardener;
    private final PrefsUtil prefsUtil;

    private final MutableLiveData<Resource<List<Plant>>> plants;
    private final MutableLiveData<Event<String>> notification;
    private final MutableLiveData<Event<Boolean>> suitable;

    /**
     * Holds every subscription made here so onCleared can dispose of all of them at once.
     */
    private CompositeDisposable disposable;

    @Inject
    public PlantsViewModel(@NonNull Application application, PlantRepository plantRepository, FavouriteRepository favouriteRepository, Gardener gardener, PrefsUtil prefsUtil) {
        super(application);
        this.plantRepository = plantRepository;
        this.favouriteRepository = favouriteRepository;
        this.gardener = gardener;
        this.prefsUtil = prefsUtil;

        plants = new MutableLiveData<>();
        notification = new MutableLiveData<>();
        suitable = new MutableLiveData<>();

        disposable = new CompositeDisposable();

        // Runs once per view model. LiveData keeps the last value, so the fragment still receives
        // the result even if it subscribes later.
        checkSuitable();
    }

    public LiveData<Resource<List<Plant>>> getPlants() {
        return plants;
    }

    public LiveData<Event<String>> getNotification() {
        return notification;
    }

    public LiveData<Event<Boolean>> getSuitable() {
        return suitable;
    }

    public void loadPlants(int plantType) {
        // Only the first call fetches; later calls keep the current list.
        if (plants.getValue() == null) {
            refreshPlants(plantType);
        }
    }

    public void refreshPlants(int plantType) {
        // toSortedList emits only when the repository source completes, merging every emitted list
        // into one list sorted in the plants' natural order. doOnSubscribe runs on the calling
        // thread, which must be the main thread for the setValue in publishLoading.
        disposable.add(plantRepository.getPlants(plantType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapIterable(list -> list)
                .toSortedList()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((subscription) -> publishLoading(subscription))
                .subscribe(
                        (result) -> publishPlants(result),
                        (error) -> publishError(error)
                )
        );
    }

    /**
     * Runs on the io scheduler, with one getFavouriteInstant lookup per plant. It publishes a
     * second SUCCESS with the same Plant objects marked, so observers receive the list twice.
     */
    private void loadFavourites(List<Plant> plantsList) {
        disposable.add(Observable.just(plantsList)
                .flatMapIterable(list -> plantsList)
                .map(this::lookupFavourite)
                .map(PlantsViewModel::toPlantWithFavourite)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> publishFavouritePlants(list), (error) -> publishError(error))
        );
    }

    /**
     * On success, the notification names the planted plant; an error replaces the list with an
     * ERROR resource.
     */
    public void plant(Plant plant) {
        disposable.add(gardener.plantPlant(plant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> publishPlantedNotification(result), (error) -> publishError(error))
        );
    }

    public void checkSuitable() {
        // The prefs are read on the io scheduler and the result is published on the main thread.
        disposable.add(Observable.just(true)
                .map(result -> isSuitable(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> publishSuitable(result))
        );
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // clear disposes of the subscriptions, so callbacks still pending do not run after the
        // view model ends.
        disposable.clear();
    }

    public void toggleFavourite(Plant plant) {
        // If a favourite exists it is deleted and false is emitted; otherwise it is added and true
        // is emitted. The result drives the message and the plant's flag.
        disposable.add(favouriteRepository.getFavourite(plant.getKey())
                .switchMap(optional -> toggleFavouriteSource(plant, optional))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> notifyFavouriteToggled(plant, result))
        );
    }

    private Pair<Favourite, Plant> lookupFavourite(Plant plant) {
        return new Pair<>(favouriteRepository.getFavouriteInstant(plant.getKey()), plant);
    }

    private ObservableSource<Boolean> toggleFavouriteSource(Plant plant, Optional<Favourite> optional) {
        if (optional.isEmpty()) {
            return favouriteRepository.addFavourite(plant)
                    .switchMap(favourite -> favouriteToggleSource(optional, favourite));
        }
        favouriteRepository.deleteFavourite(optional.get());
        return Observable.just(optional.isEmpty());
    }

    /**
     * The added favourite is not inspected. It is only reached when optional is empty, so it
     * always emits true.
     */
    private static ObservableSource<Boolean> favouriteToggleSource(Optional<Favourite> optional, Favourite favourite) {
        return Observable.just(optional.isEmpty());
    }

    private Boolean isSuitable(Boolean showSuitable) {
        // True only when the garden filter pref is on and at least one of soil type, pH, zone or
        // location differs from 0 or -1. Example: filter on, soil 0, pH -1, zone 7, location 0
        // gives true.
        return prefsUtil.isSuitableMyGarden() && (
                prefsUtil.getSoilType() != 0 ||
                prefsUtil.getPH() != -1 ||
                prefsUtil.getHardinessZone() != -1 ||
                prefsUtil.getLocationType() != 0);
    }

    /**
     * Changes the Plant in place: a non-null favourite means it is marked as a favourite.
     */
    public static Plant toPlantWithFavourite(Pair<Favourite, Plant> pair) {
        Favourite favourite = pair.first;
        Plant plant = pair.second;
        plant.setFavourite(favourite != null);
        return plant;
    }

    /**
     * Only the Plant object changes; plants is not set again, so list observers are not notified.
     */
    private void notifyFavouriteToggled(Plant plant, boolean isFavorite) {
        String message = isFavorite ? getApplication().getString(R.string.added_to_favourites) :
                getApplication().getString(R.string.removed_from_favourites);
        notification.setValue(new Event<>(message));
        plant.setFavourite(isFavorite);
    }

    private void publishLoading(Disposable d) {
        plants.setValue(Resource.loading(null));
    }

    private void publishPlants(List<Plant> plantsList) {
        plants.setValue(Resource.success(plantsList));
        loadFavourites(plantsList);
    }

    private void publishFavouritePlants(List<Plant> plantsList) {
        plants.setValue(Resource.success(plantsList));
    }

    private void publishPlantedNotification(MyPlant result) {
        notification.setValue(new Event<>(getApplication().getString(R.string.planted, result.getName())));
    }

    private void publishSuitable(Boolean result) {
        suitable.setValue(new Event<>(result));
    }

    /**
     * The error keeps no data, so the fragment shows its error toast and the empty view.
     */
    private void publishError(Throwable error) {
        plants.setValue(Resource.error(error.getMessage(), null));
    }
}
