/*
 * Loads the picker's data: every plant together with either the companion or the foe
 * recommendations for one plant. Both streams are zipped into a single Pair and published through
 * LiveData as Resource states. A load starts only while the LiveData is still empty, so a view
 * model that outlives its fragment reuses its earlier result. Work runs on the io scheduler and is
 * delivered on the main thread, where setValue must be called. onCleared disposes the
 * subscription.
 */
package com.brinebex.gardroid.customplant.create.picker;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.plant.companion.CompanionRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class CompanionPickerViewModel extends ViewModel {

    private final CompanionRepository companionRepository;
    private final PlantRepository plantRepository;
    /**
     * Single output for loading, success and error, always set on the main thread.
     */
    private final MutableLiveData<Resource<Pair<List<Plant>, List<Companion>>>> companionsData;
    private final CompositeDisposable disposable;

    @Inject
    public CompanionPickerViewModel(CompanionRepository companionRepository, PlantRepository plantRepository) {
        this.companionRepository = companionRepository;
        this.plantRepository = plantRepository;
        this.companionsData = new MutableLiveData<>();
        this.disposable = new CompositeDisposable();
    }

    public void loadCompanions(Plant plant, boolean companion) {
        // Any stored value, even LOADING from doOnSubscribe, blocks a second load, so repeated
        // calls while a load is running do nothing.
        if (companionsData.getValue() == null) {
            // zip emits only after both sources emit and pairs their items in order; an error from
            // either source ends in setError.
            disposable.add(Observable.zip(plantRepository.getAllPlants(false),
                    companion ? companionRepository.getCompanions(plant.getKey(), plant.getPlantType()) : companionRepository.getFoes(plant.getKey(), plant.getPlantType()),
                    (BiFunction<List<Plant>, List<Companion>, Pair<List<Plant>, List<Companion>>>) Pair::new)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(subscription -> setLoading())
                    .subscribe(
                            pair -> setSuccess(pair),
                            throwable -> setError(throwable)
                    ));
        }
    }

    private void setLoading() {
        companionsData.setValue(Resource.loading(null));
    }

    private void setSuccess(Pair<List<Plant>, List<Companion>> pair) {
        companionsData.setValue(Resource.success(pair));
    }

    /**
     * An error carries no data, so observers must not read resource.data for it.
     */
    private void setError(Throwable throwable) {
        companionsData.setValue(Resource.error(throwable, null));
    }

    @Override
    public void onCleared() {
        // Clearing disposes an unfinished load, so no result is posted after the view model is
        // gone.
        disposable.clear();
        super.onCleared();
    }

    /**
     * Getter for Companions
     *
     * @return LiveData
     */
    public LiveData<Resource<Pair<List<Plant>, List<Companion>>>> getCompanionsData() {
        return companionsData;
    }

}
