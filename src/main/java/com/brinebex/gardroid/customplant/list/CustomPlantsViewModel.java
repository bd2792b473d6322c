/*
 * Holds the state of the custom plant list screen and runs its actions through the custom plant,
 * favourite and gardener services. refresh loads the list on the io scheduler and publishes
 * loading, then success or error, into customPlantLiveData. onCustomPlantsLoaded follows each
 * success with a second pass that marks favourites and publishes the same list again. plant and
 * toggleFavourite publish Event messages into notification. All subscriptions go into one
 * CompositeDisposable, and the static methods expose private steps to the shared callback classes
 * in this package.
 */
package com.brinebex.gardroid.customplant.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.customplant.CustomPlantRepository;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class CustomPlantsViewModel extends AndroidViewModel {

    private final CustomPlantRepository customPlantRepository;
    private final FavouriteRepository favouriteRepository;
    private final Gardener gardener;
    /**
     * Carries Resource states: loading with null data, success with the plants, or error with the
     * throwable and null data.
     */
    private final MutableLiveData<Resource<List<CustomPlant>>> customPlantLiveData;
    private final MutableLiveData<Event<String>> notification;
    private final CompositeDisposable disposable;

    @Inject
    public CustomPlantsViewModel(@NonNull Application application,
                                 CustomPlantRepository customPlantRepository,
                                 FavouriteRepository favouriteRepository,
                                 Gardener gardener) {
        super(application);
        this.customPlantRepository = customPlantRepository;
        this.favouriteRepository = favouriteRepository;
        this.gardener = gardener;
        customPlantLiveData = new MutableLiveData<>();
        notification = new MutableLiveData<>();
        disposable = new CompositeDisposable();
    }

    // Static entry points used by the shared callback classes.
    public static Iterable toIterable(List list, List emitted) {
        // Returns the captured list and ignores the emitted one.
        return list;
    }

    public static CustomPlant markFavourite(Pair pair) {
        return applyFavourite(pair);
    }

    public static Pair favouritePair(CustomPlantsViewModel model, CustomPlant plant) {
        return model.pairWithFavourite(plant);
    }

    public static void onFavouritesLoaded(CustomPlantsViewModel model, List list) {
        model.setCustomPlantList(list);
    }

    public static void onFavouriteToggled(CustomPlantsViewModel model, Boolean favouriteAdded) {
        model.notifyFavouriteToggled(favouriteAdded);
    }

    public static void onRefreshSubscribed(CustomPlantsViewModel model, Disposable disposable) {
        model.showLoading(disposable);
    }

    public static void onCustomPlantsRefreshed(CustomPlantsViewModel model, List list) {
        model.onCustomPlantsLoaded(list);
    }

    public static ObservableSource favouriteState(Optional optional, Favourite favourite) {
        // Ignores the favourite argument and emits true when the captured Optional is empty, false
        // otherwise.
        return Observable.just(optional.isEmpty());
    }

    public static ObservableSource toggleFavouriteFor(CustomPlantsViewModel model, Plant plant, Optional optional) {
        return model.switchFavourite(plant, optional);
    }

    public static void onPlanted(CustomPlantsViewModel model, MyPlant plant) {
        model.notifyPlanted(plant);
    }

    @Override
    protected void onCleared() {
        // Disposes pending loads so nothing is set after the ViewModel is cleared.
        disposable.clear();
        super.onCleared();
    }

    public LiveData<Resource<List<CustomPlant>>> getCustomPlantLiveData() {
        return customPlantLiveData;
    }

    public LiveData<Event<String>> getNotification() {
        return notification;
    }

    public void loadCustomPlants() {
        // Loads only when nothing has been published yet, so a view that observes this ViewModel
        // again reuses the last state; refresh forces a reload.
        if (customPlantLiveData.getValue() == null) {
            refresh();
        }
    }

    public void plant(Plant plant) {
        // Plants on the io scheduler and reports back on the main thread, because notifyPlanted
        // calls setValue. Failures are only recorded to Crashlytics and produce no message.
        disposable.add(gardener.plantPlant(plant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::notifyPlanted,
                        throwable -> FirebaseCrashlytics.getInstance().recordException(throwable)
                )
        );
    }

    public void refresh() {
        // doOnSubscribe comes after observeOn, so showLoading runs on the thread that calls
        // refresh, and setValue requires that thread to be the main thread.
        disposable.add(customPlantRepository.getCustomPlants()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .subscribe(
                        this::onCustomPlantsLoaded,
                        throwable -> customPlantLiveData.setValue(Resource.error(throwable, null))
                )
        );
    }

    public void toggleFavourite(Plant plant) {
        // Each Optional emitted for the plant's key is switched into an add or a delete, and
        // switchMap drops the previous inner source when a new Optional arrives.
        disposable.add(
                favouriteRepository.getFavourite(plant.getKey())
                        .switchMap(toggleFavouriteSource(plant))
                        .subscribe(this::notifyFavouriteToggled)
        );
    }

    public void deleteCustomPlant(CustomPlant plant) {
        customPlantRepository.deleteCustomPlant(plant);
        // Refreshes right after the delete call, which publishes loading and then the reloaded
        // list.
        refresh();
    }

    private void loadFavourites(List<CustomPlant> customPlants) {
        // Runs synchronously on the calling thread. Each plant is paired with its favourite by key
        // and flagged, and the list is published as a second success; the flags are set on the
        // same objects that the first success already carried.
        disposable.add(
                Observable.just(customPlants)
                        .flatMapIterable(list -> list)
                        .map(this::pairWithFavourite)
                        .map(CustomPlantsViewModel::applyFavourite)
                        .toList()
                        .subscribe(this::setCustomPlantList)
        );
    }

    private Function<Optional<Favourite>, ObservableSource<Boolean>> toggleFavouriteSource(Plant plant) {
        return optional -> switchFavourite(plant, optional);
    }

    // Adds the plant as favourite when none exists, otherwise removes the existing one.
    private ObservableSource<Boolean> switchFavourite(Plant plant, Optional<Favourite> optional) {
        // The emitted Boolean is optional.isEmpty(). An empty Optional adds the favourite and
        // emits true once addFavourite emits; a present one is deleted and emits false at once.
        // notifyFavouriteToggled reads true as added.
        if (optional.isEmpty()) {
            return favouriteRepository.addFavourite(plant)
                    .switchMap(favourite -> Observable.just(optional.isEmpty()));
        } else {
            favouriteRepository.deleteFavourite(optional.get());
            return Observable.just(optional.isEmpty());
        }
    }

    private static CustomPlant applyFavourite(Pair<Favourite, CustomPlant> favouritePlantPair) {
        Favourite favourite = favouritePlantPair.first;
        CustomPlant customPlant = favouritePlantPair.second;
        // A null first element clears the flag, and any non-null favourite sets it.
        customPlant.setFavourite(favourite != null);
        return customPlant;
    }

    private void notifyPlanted(MyPlant plant) {
        notification.setValue(new Event<>(getApplication().getString(R.string.planted, plant.getName())));
    }

    private void notifyFavouriteToggled(Boolean favouriteAdded) {
        notification.setValue(new Event<>(favouriteAdded ? getApplication().getString(R.string.added_to_favourites) : getApplication().getString(R.string.removed_from_favourites)));
    }

    private void showLoading(Disposable disposable) {
        // The Disposable is unused and is taken only to fit doOnSubscribe.
        customPlantLiveData.setValue(Resource.loading(null));
    }

    private void onCustomPlantsLoaded(List<CustomPlant> customPlants) {
        // Publishes the plants before their favourite flags are known, so observers receive two
        // successes per load.
        customPlantLiveData.setValue(Resource.success(customPlants));
        loadFavourites(customPlants);
    }

    private void setCustomPlantList(List<CustomPlant> customPlants) {
        customPlantLiveData.setValue(Resource.success(customPlants));
    }

    private Pair<Favourite, CustomPlant> pairWithFavourite(CustomPlant plant) {
        // Looks up the favourite by the plant's key synchronously. The favourite goes first and
        // the plant second, the order applyFavourite reads.
        return new Pair<>(favouriteRepository.getFavouriteInstant(plant.getKey()), plant);
    }
}
