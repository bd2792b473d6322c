/*
 * Holds the two repositories, one CompositeDisposable and two LiveData streams of one-shot Event
 * values for the my-plant screens. showPlant asks PlantRepository for the catalogue plant behind a
 * MyPlant, loads it off the main thread, and posts either the plant to plantData or an error
 * string to message. The disposable and message are protected, so subclasses can add their own
 * subscriptions and post their own messages. onCleared then disposes of all of them at once.
 */
package com.brinebex.gardroid.mygarden.plant;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shared by the my-plant screens: opening a plant's catalogue entry and one-time messages.
 */
public abstract class AbstractMyPlantViewModel extends AndroidViewModel {
    protected final MyPlantRepository myPlantRepository;
    protected final PlantRepository plantRepository;
    protected final CompositeDisposable disposable;
    protected final MutableLiveData<Event<String>> message;
    private final MutableLiveData<Event<Plant>> plantData;

    public AbstractMyPlantViewModel(@NonNull Application application, MyPlantRepository myPlantRepository, PlantRepository plantRepository) {
        super(application);
        this.myPlantRepository = myPlantRepository;
        this.plantRepository = plantRepository;
        this.disposable = new CompositeDisposable();
        this.message = new MutableLiveData<>();
        this.plantData = new MutableLiveData<>();
    }

    /**
     * Loads the catalogue plant the given plant was grown from and posts it once to getPlantData.
     */
    public void showPlant(MyPlant myPlant) {
        Observable<Plant> plant = plantRepository.getPlant(myPlant.getParseObject(), myPlant.getPlantType());
        // A null Observable from the repository leaves nothing to subscribe to, so the same error
        // text is posted at once, on the caller's thread.
        if (plant == null) {
            message.setValue(new Event<>(getApplication().getString(R.string.error_plant_not_loaded)));
            return;
        }
        // Work runs on the io scheduler and results come back on the main thread, which
        // MutableLiveData.setValue requires.
        disposable.add(plant
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> plantData.setValue(new Event<>(loaded)),
                        throwable -> message.setValue(new Event<>(getApplication().getString(R.string.error_plant_not_loaded)))));
    }

    public LiveData<Event<Plant>> getPlantData() {
        return plantData;
    }

    public LiveData<Event<String>> getMessage() {
        return message;
    }

    @Override
    protected void onCleared() {
        // Clearing ends any load still running, so no result is posted after the screen has gone.
        disposable.clear();
        super.onCleared();
    }
}
