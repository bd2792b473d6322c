/*
 * Supplies the category pages with plant lists from CategoryRepository in two ways. Most getters
 * return the repository's LiveData for a page directly. Hardiness and the two last-frost lists
 * instead run an Rx query on the io scheduler and deliver it on the main thread. The outcome is
 * posted as a success or error Resource into one long-lived MutableLiveData per list, which the
 * page observes before calling the matching load method. Those subscriptions are held in a
 * CompositeDisposable and cleared when the ViewModel is cleared.
 */
package com.brinebex.gardroid.category.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.category.CategoryRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class CategoryViewModel extends ViewModel {

    private CategoryRepository repository;

    /**
     * Created once in the constructor, so observers keep the same instance across repeated loads.
     */
    private final MutableLiveData<Resource<List<Plant>>> hardinessPlants;
    private final MutableLiveData<Resource<List<Plant>>> lastFrostInsideWeekPlants;
    private final MutableLiveData<Resource<List<Plant>>> lastFrostOutsideWeekPlants;

    /**
     * Collects every subscription made by the load methods so all of them can be disposed
     * together.
     */
    private CompositeDisposable disposable;

    @Inject
    public CategoryViewModel(CategoryRepository repository) {
        this.repository = repository;
        hardinessPlants = new MutableLiveData<>();
        lastFrostInsideWeekPlants = new MutableLiveData<>();
        lastFrostOutsideWeekPlants = new MutableLiveData<>();

        disposable = new CompositeDisposable();
    }

    /**
     * Each page covers 20 days, so position 3 gives 60 to 80. Position 10 starts at 200 and gets
     * an upper bound of 1200 instead. Position 0 gives 0 to 20, and then the start is raised to 1,
     * so the first page asks for 1 to 20; the upper bound is computed before that change.
     */
    public LiveData<Resource<List<Plant>>> getPlantBetweenHarvestDays(int fragmentPosition) {
        int fromDays = fragmentPosition * 20;
        int toDays;
        // the last page covers everything from 200 days on
        if (fromDays == 200) {
            toDays = fromDays + 1000;
        } else {
            toDays = fromDays + 20;
        }
        if (fromDays == 0) {
            fromDays += 1;
        }
        return repository.getPlantsBetweenHarvestDays(fromDays, toDays);
    }

    public LiveData<Resource<List<Plant>>> getPlantsForHardinessZone(int fragmentPosition) {
        return repository.getPlantsForHardinessZone(fragmentPosition);
    }

    public LiveData<Resource<List<Plant>>> getPlantsForLocation(int fragmentPosition) {
        return repository.getPlantsForLocation(fragmentPosition);
    }

    public LiveData<Resource<List<Plant>>> getPlantsForMonth(int fragmentPosition) {
        return repository.getPlantsForMonth(fragmentPosition);
    }

    public LiveData<Resource<List<Plant>>> getPlantsForPH(int fragmentPosition) {
        return repository.getPlantsForPH(fragmentPosition);
    }

    public LiveData<Resource<List<Plant>>> getPlantsForSoilType(int fragmentPosition) {
        return repository.getPlantsForSoilType(fragmentPosition);
    }

    /**
     * The flag is inverted before it reaches the repository, so full shade true sends false.
     */
    public LiveData<Resource<List<Plant>>> getPlantsForSun(boolean isFullShade) {
        return repository.getPlantsForSun(!isFullShade);
    }

    public LiveData<Resource<List<Plant>>> getPlantsForWaterNeed(int fragmentPosition) {
        return repository.getPlantsForWaterNeed(fragmentPosition);
    }

    /**
     * Each call adds one more subscription to the disposable. Results land in hardinessPlants,
     * which is why the page observes getHardinessPlants rather than a returned LiveData.
     */
    public void loadPlantsForHardiness(int fragmentPosition) {
        disposable.add(repository.getPlantsForHardiness(fragmentPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onHardinessLoaded,
                        this::onHardinessError
                ));
    }

    public void loadPlantsForWeekLastFrostInside(int fragmentPosition) {
        disposable.add(repository.getPlantsForWeekLastFrostInside(fragmentPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onLastFrostInsideWeekLoaded,
                        this::onLastFrostInsideWeekError
                ));
    }

    public void loadPlantsForWeekLastFrostOutside(int fragmentPosition) {
        disposable.add(repository.getPlantsForWeekLastFrostOutside(fragmentPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onLastFrostOutsideWeekLoaded,
                        this::onLastFrostOutsideWeekError
                ));
    }

    @Override
    public void onCleared() {

        // Clearing disposes pending queries, so no result is posted after the ViewModel is gone.
        disposable.clear();

        super.onCleared();
    }

    private void onHardinessLoaded(List<Plant> plants) {
        hardinessPlants.postValue(Resource.success(plants));
    }

    private void onHardinessError(Throwable throwable) {
        // Errors carry only the message and null data, which showPlants renders as the empty
        // layout.
        hardinessPlants.postValue(Resource.error(throwable.getMessage(), null));
    }

    private void onLastFrostInsideWeekLoaded(List<Plant> plants) {
        lastFrostInsideWeekPlants.postValue(Resource.success(plants));
    }

    private void onLastFrostInsideWeekError(Throwable throwable) {
        lastFrostInsideWeekPlants.postValue(Resource.error(throwable.getMessage(), null));
    }

    private void onLastFrostOutsideWeekLoaded(List<Plant> plants) {
        lastFrostOutsideWeekPlants.postValue(Resource.success(plants));
    }

    private void onLastFrostOutsideWeekError(Throwable throwable) {
        lastFrostOutsideWeekPlants.postValue(Resource.error(throwable.getMessage(), null));
    }

    public LiveData<Resource<List<Plant>>> getHardinessPlants() {
        return hardinessPlants;
    }

    public LiveData<Resource<List<Plant>>> getLastFrostInsideWeekPlants() {
        return lastFrostInsideWeekPlants;
    }

    public LiveData<Resource<List<Plant>>> getLastFrostOutsideWeekPlants() {
        return lastFrostOutsideWeekPlants;
    }
}
