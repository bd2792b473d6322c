/*
 * Holds the state of a custom plant detail screen as four LiveData streams of Resource values: the
 * plant, its companions, its foes and whether it is a favourite. Load methods start a fetch only
 * while their stream is still empty, and refresh methods always refetch through the repositories,
 * posting loading and then success or error. The favourite check and toggle read the plant already
 * stored in customPlantData, so that plant must be loaded first. Every subscription goes into one
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.brinebex.gardroid.customplant.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.customplant.CustomPlantRepository;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.companion.CompanionRepository;
import com.brinebex.gardroid.utils.Constants;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class CustomPlantViewModel extends ViewModel {

    private final CompanionRepository companionRepository;
    private final FavouriteRepository favouriteRepository;
    private final CustomPlantRepository customPlantRepository;
    /**
     * Collects every subscription made here, including the add started inside
     * toggleFavouriteState, so onCleared can cancel them together.
     */
    private final CompositeDisposable disposable;

    private MutableLiveData<Resource<CustomPlant>> customPlantData;
    private MutableLiveData<Resource<List<Plant>>> companionsData;
    private MutableLiveData<Resource<List<Plant>>> foesData;
    /**
     * A success carries true when the plant is a favourite, and both the check and the toggle
     * publish to it.
     */
    private final MutableLiveData<Resource<Boolean>> favourite;

    @Inject
    public CustomPlantViewModel(CustomPlantRepository customPlantRepository,
                         CompanionRepository companionRepository,
                         FavouriteRepository favouriteRepository) {
        this.customPlantRepository = customPlantRepository;
        this.companionRepository = companionRepository;
        this.favouriteRepository = favouriteRepository;

        favourite = new MutableLiveData<>();
        disposable = new CompositeDisposable();

        customPlantData = new MutableLiveData<>();
        companionsData = new MutableLiveData<>();
        foesData = new MutableLiveData<>();
    }

    public LiveData<Resource<List<Plant>>> getCompanionsData() {
        return companionsData;
    }

    public LiveData<Resource<CustomPlant>> getCustomPlant() {
        return customPlantData;
    }

    public LiveData<Resource<Boolean>> getFavourite() {
        return favourite;
    }

    public LiveData<Resource<List<Plant>>> getFoesData() {
        return foesData;
    }

    /**
     * Only the first call fetches. Once any Resource is set, even a loading or error one, later
     * calls do nothing and refreshCompanions is needed to retry, so a screen that observes again
     * reuses the held data.
     */
    public void loadCompanions(long plantKey) {
        if (companionsData.getValue() == null) {
            refreshCompanions(plantKey);
        }
    }

    /**
     * Same guard as loadCompanions, keyed on customPlantData.
     */
    public void loadCustomPlant(long plantKey) {
        if (customPlantData.getValue() == null) {
            refreshCustomPlant(plantKey);
        }
    }

    /**
     * Same guard as loadCompanions, keyed on foesData.
     */
    public void loadFoes(long plantKey) {
        if (foesData.getValue() == null) {
            refreshFoes(plantKey);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // clear disposes the pending subscriptions so that no callback sets a value after the
        // ViewModel is gone, and it leaves the container usable.
        disposable.clear();
    }

    /**
     * The key is passed as its decimal string. The work runs on the io scheduler and results come
     * back on the main thread, where setValue must be called. doOnSubscribe posts loading before
     * any result arrives.
     */
    public void refreshCompanions(long plantKey) {
        disposable.add(companionRepository
                .getCompanionPlants(Long.toString(plantKey), Constants.CUSTOM_PLANT_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::setCompanionsLoading)
                .subscribe(this::setCompanionsSuccess,
                        this::setCompanionsError));
    }

    /**
     * Loading is posted before the repository emits anything.
     */
    public void refreshCustomPlant(long plantKey) {
        disposable.add(customPlantRepository.getCustomPlant(plantKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::setCustomPlantLoading)
                .subscribe(this::setCustomPlantSuccess,
                        this::setCustomPlantError));
    }

    /**
     * Same pipeline as refreshCompanions.
     */
    public void refreshFoes(long plantKey) {
        disposable.add(companionRepository.getFoePlants(Long.toString(plantKey), Constants.CUSTOM_PLANT_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::setFoesLoading)
                .subscribe(this::setFoesSuccess,
                        this::setFoesError));
    }

    public void checkFavourite() {
        // Expects customPlantData to hold a value. Its data may still be null while loading or
        // after an error, and in that case no check starts.
        Plant plant = customPlantData.getValue().data;

        if (plant != null) {
            // No scheduler is set here, so the lookup, the map and the setValue callbacks run on
            // whatever thread the repository source emits on.
            disposable.add(favouriteRepository.getFavourite(plant.getKey())
                    .map(CustomPlantViewModel::checkIsFavourite)
                    .subscribe(this::setFavouriteState,
                            this::setFavouriteCheckError));
        }
    }

    public void deleteCustomPlant(CustomPlant customPlant) {
        // Deletes through the repository directly, and none of the LiveData streams changes here.
        customPlantRepository.deleteCustomPlant(customPlant);
    }

    /**
     * Expects the plant to be loaded, because data is used without a check. The map step adds or
     * deletes the favourite, and the new state is published.
     */
    public void toggleFavourite() {
        Plant plant = customPlantData.getValue().data;

        disposable.add(favouriteRepository.getFavourite(plant.getKey())
                .map(f -> toggleFavouriteState(plant, f))
                .subscribe(this::setFavouriteToggled,
                        this::setFavouriteToggleError));
    }

    /**
     * Each loading setter ignores its Disposable argument, which is there only to fit the Consumer
     * that doOnSubscribe takes.
     */
    private void setCustomPlantLoading(Disposable disposable) {
        customPlantData.setValue(Resource.loading(null));
    }

    private void setCustomPlantSuccess(CustomPlant customPlant) {
        customPlantData.setValue(Resource.success(customPlant));
    }

    /**
     * Errors carry no data, so an error replaces any plant that was shown before a failed refresh.
     */
    private void setCustomPlantError(Throwable e) {
        customPlantData.setValue(Resource.error(e, null));
    }

    private void setCompanionsLoading(Disposable disposable) {
        companionsData.setValue(Resource.loading(null));
    }

    private void setCompanionsSuccess(List<Plant> plants) {
        companionsData.setValue(Resource.success(plants));
    }

    private void setCompanionsError(Throwable e) {
        companionsData.setValue(Resource.error(e, null));
    }

    private void setFoesLoading(Disposable disposable) {
        foesData.setValue(Resource.loading(null));
    }

    private void setFoesSuccess(List<Plant> plants) {
        foesData.setValue(Resource.success(plants));
    }

    private void setFoesError(Throwable e) {
        foesData.setValue(Resource.error(e, null));
    }

    private void setFavouriteState(Boolean isFavourite) {
        favourite.setValue(Resource.success(isFavourite));
    }

    private void setFavouriteCheckError(Throwable e) {
        favourite.setValue(Resource.error(e, null));
    }

    private void setFavouriteToggled(Boolean isFavourite) {
        favourite.setValue(Resource.success(isFavourite));
    }

    private void setFavouriteToggleError(Throwable e) {
        favourite.setValue(Resource.error(e, null));
    }

    /**
     * An empty Optional means no favourite is stored for the key, which gives false.
     */
    private static Boolean checkIsFavourite(Optional<Favourite> f) {
        return !f.isEmpty();
    }

    /**
     * Returns the state after the toggle. For an empty Optional the favourite is added and true is
     * returned, and for a present one it is deleted and false is returned.
     */
    private Boolean toggleFavouriteState(Plant plant, Optional<Favourite> f) {
        if (f.isEmpty()) {
            // The add runs as its own subscription held in disposable, and true is published
            // without waiting for it to complete.
            disposable.add(favouriteRepository.addFavourite(plant).subscribe());
        } else {
            favouriteRepository.deleteFavourite(f.get());
        }

        return f.isEmpty();
    }

}
