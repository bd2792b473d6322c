/*
 * Loads the gardens from GardenRepository into LiveData as Resource states and stores the chosen
 * garden in the preferences. Each loadGardens call posts LOADING, then either SUCCESS with the
 * list or ERROR with the exception message and no data. Subscriptions are collected in a
 * CompositeDisposable and disposed when the view model is cleared.
 */
package com.brinebex.gardroid.mygarden.garden.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.mygarden.garden.GardenRepository;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's gardens, and which one is selected.
 */
public class GardensViewModel extends ViewModel {

    private final GardenRepository gardenRepository;
    private final PrefsUtil prefsUtil;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private final MutableLiveData<Resource<List<Garden>>> gardens = new MutableLiveData<>();

    @Inject
    public GardensViewModel(GardenRepository gardenRepository, PrefsUtil prefsUtil) {
        this.gardenRepository = gardenRepository;
        this.prefsUtil = prefsUtil;
    }

    public LiveData<Resource<List<Garden>>> getGardens() {
        return gardens;
    }

    public void loadGardens() {
        disposable.add(gardenRepository.getGardens()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> gardens.setValue(Resource.loading(null)))
                .subscribe(list -> gardens.setValue(Resource.success(list)),
                        e -> gardens.setValue(Resource.error(e.getMessage(), null))));
    }

    public void selectGarden(Garden garden) {
        // Stores only the id through prefsUtil; the loaded list is left unchanged.
        prefsUtil.applySelectedGarden(garden.getId());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposable.clear();
    }
}
