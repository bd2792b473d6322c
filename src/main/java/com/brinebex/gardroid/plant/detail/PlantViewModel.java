/*
 * Loads one catalogue plant, its companions and foes, and its favourite state, and exposes each as
 * LiveData holding a Resource that goes from loading to success or error. Every load subscribes on
 * the io scheduler and publishes on the main thread. All subscriptions share one
 * CompositeDisposable, which is cleared with the view model. checkFavourite reads the plant from
 * the value loadPlant published, so it only acts after a successful load.
 */
package com.brinebex.gardroid.plant.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.plant.companion.CompanionRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * One plant of the catalogue for PlantFragment: the plant, whether it is a favourite, and its
 * companions and foes.
 */
public class PlantViewModel extends AndroidViewModel {

    private final PlantRepository plantRepository;
    private final CompanionRepository companionRepository;
    private final FavouriteRepository favouriteRepository;

    private final MutableLiveData<Resource<Plant>> plant;
    private final MutableLiveData<Resource<Boolean>> favourite;
    private final MutableLiveData<Resource<List<Plant>>> companions;
    private final MutableLiveData<Resource<List<Plant>>> foes;

    private final CompositeDisposable disposable;

    @Inject
    public PlantViewModel(@NonNull Application application, PlantRepository plantRepository, CompanionRepository companionRepository, FavouriteRepository favouriteRepository) {
        super(application);
        this.plantRepository = plantRepository;
        this.companionRepository = companionRepository;
        this.favouriteRepository = favouriteRepository;

        plant = new MutableLiveData<>();
        favourite = new MutableLiveData<>();
        companions = new MutableLiveData<>();
        foes = new MutableLiveData<>();

        disposable = new CompositeDisposable();
    }

    public LiveData<Resource<Plant>> getPlant() {
        return plant;
    }

    public LiveData<Resource<Boolean>> getFavourite() {
        return favourite;
    }

    public LiveData<Resource<List<Plant>>> getCompanions() {
        return companions;
    }

    public LiveData<Resource<List<Plant>>> getFoes() {
        return foes;
    }

    /**
     * A null key or an unknown type publishes an error.
     */
    public void loadPlant(String plantKey, int plantType) {
        // A null key skips the repository call. Both that case and a null Observable from getPlant
        // end in the error below without publishing loading first.
        Observable<Plant> response = plantKey == null ? null : plantRepository.getPlant(plantKey, plantType);
        if (response == null) {
            plant.setValue(Resource.error("No plant found", null));
            return;
        }
        // Each call adds its own subscription, so an earlier load that is still running also
        // publishes its result when it finishes.
        plant.setValue(Resource.loading(null));
        disposable.add(response
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> plant.setValue(Resource.success(result)),
                        error -> plant.setValue(Resource.error(error.getMessage(), null))));
    }

    public void loadCompanionsAndFoes(String plantKey, int plantType) {
        if (plantKey == null) {
            companions.setValue(Resource.error("No plant", null));
            foes.setValue(Resource.error("No plant", null));
            return;
        }
        // Both lists go to loading together and are then filled by two independent subscriptions,
        // so one can succeed while the other shows an error.
        companions.setValue(Resource.loading(null));
        foes.setValue(Resource.loading(null));
        disposable.add(companionRepository.getCompanionPlants(plantKey, plantType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> companions.setValue(Resource.success(result)),
                        error -> companions.setValue(Resource.error(error.getMessage(), null))));
        disposable.add(companionRepository.getFoePlants(plantKey, plantType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> foes.setValue(Resource.success(result)),
                        error -> foes.setValue(Resource.error(error.getMessage(), null))));
    }

    /**
     * Shows another plant of the same fragment, as when the list beside it is tapped.
     */
    public void onPlantClick(String plantKey, int plantType) {
        // The plant and its lists reload, but favourite is not refreshed here. checkFavourite only
        // sees the new plant once its load has succeeded.
        loadPlant(plantKey, plantType);
        loadCompanionsAndFoes(plantKey, plantType);
    }

    public void checkFavourite() {
        Resource<Plant> current = plant.getValue();
        // Before loadPlant succeeds the value is null or carries no data, so nothing happens. The
        // subscription below has no error handler, so a failed lookup never sets favourite.
        if (current != null && current.data != null) {
            disposable.add(favouriteRepository.getFavourite(current.data.getKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(optional -> favourite.setValue(Resource.success(!optional.isEmpty()))));
        }
    }

    /**
     * Publishes true when the plant was added and false when it was removed.
     */
    public void toggleFavourite(Plant plantToToggle) {
        if (plantToToggle == null) {
            return;
        }
        disposable.add(favouriteRepository.getFavourite(plantToToggle.getKey())
                .switchMap(optional -> toggleFavouriteSource(plantToToggle, optional))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> favourite.setValue(Resource.success(result))));
    }

    private ObservableSource<Boolean> toggleFavouriteSource(Plant plantToToggle, Optional<Favourite> optional) {
        if (optional.isEmpty()) {
            return favouriteRepository.addFavourite(plantToToggle).map(added -> true);
        }
        // false is emitted as soon as deleteFavourite returns, while the add path publishes true
        // only once addFavourite emits.
        favouriteRepository.deleteFavourite(optional.get());
        return Observable.just(false);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Clearing disposes every load still running, so no LiveData is set after the screen is
        // gone. The composite remains usable for new loads.
        disposable.clear();
    }
}
