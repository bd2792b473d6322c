/*
 * Loads the plant a custom plant is built from, saves the finished custom plant, and reports each
 * outcome through LiveData that the screen observes. Each repository call runs on the IO scheduler
 * and delivers on the main thread, which is why the publish methods can use setValue. A load
 * result or failure becomes a Resource on customPlantData or plantData, and a successful save
 * posts an Event on plantSaved. All subscriptions sit in one CompositeDisposable that onCleared
 * empties, so pending work is dropped when the view model ends.
 */
package com.brinebex.gardroid.customplant.create;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.customplant.CustomPlantRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import javax.inject.Inject;

public class CreatePlantViewModel extends ViewModel {

    private final CustomPlantRepository customPlantRepository;
    private final PlantRepository plantRepository;
    private final MyPlantRepository myPlantRepository;
    /**
     * Stays null until the first load result arrives, and loadCustomPlant uses that to skip a
     * second fetch while this view model is still alive.
     */
    private final MutableLiveData<Resource<CustomPlant>> customPlantData;
    private final MutableLiveData<Resource<Plant>> plantData;
    private final MutableLiveData<Event<Void>> plantSaved;
    private final CompositeDisposable disposable;

    @Inject
    public CreatePlantViewModel(CustomPlantRepository customPlantRepository,
                                PlantRepository plantRepository,
                                MyPlantRepository myPlantRepository) {
        this.customPlantRepository = customPlantRepository;
        this.plantRepository = plantRepository;
        this.myPlantRepository = myPlantRepository;

        customPlantData = new MutableLiveData<>();
        plantData = new MutableLiveData<>();
        plantSaved = new MutableLiveData<>();
        disposable = new CompositeDisposable();
    }

    /**
     * These publish methods are used as subscribe callbacks, and an RxJava Consumer may throw
     * Throwable, hence the throws clause.
     */
    void publishExistingPlant(Plant plant) throws Throwable {
        plantData.setValue(Resource.success(plant));
    }

    void publishCustomPlant(CustomPlant customPlant) throws Throwable {
        customPlantData.setValue(Resource.success(customPlant));
    }

    /**
     * The saved plant is ignored; the Event carries no data, only the fact that both save steps
     * finished.
     */
    void publishPlantSaved(Plant savedPlant) throws Throwable {
        plantSaved.setValue(new Event<>());
    }

    public void loadCustomPlant(long customPlantId) {
        // Only load the values if they have not been set/loaded already.
        if (customPlantData.getValue() == null) {
            disposable.add(customPlantRepository.getCustomPlant(customPlantId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::publishCustomPlant,
                            throwable -> customPlantData.setValue(Resource.error(throwable, null))));
        }
    }

    /**
     * Unlike loadCustomPlant, this has no guard, so each call starts a new fetch and publishes to
     * plantData again.
     */
    public void loadExistingPlant(String plantId, int plantType) {
        disposable.add(plantRepository.getPlant(plantId, plantType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::publishExistingPlant,
                        throwable -> plantData.setValue(Resource.error(throwable, null))));
    }

    @Override
    public void onCleared() {
        // clear disposes every held subscription, so no callback runs after the screen is gone,
        // while the container itself stays usable.
        disposable.clear();
        super.onCleared();
    }

    public void saveCustomPlant(CustomPlant customPlant) {
        // The saved plant is passed on to updateMyPlants. plantSaved fires only after both steps
        // succeed; a failure is recorded and the screen stays open.
        disposable.add(customPlantRepository.saveCustomPlant(customPlant)
                .flatMap(myPlantRepository::updateMyPlants)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::publishPlantSaved,
                        throwable -> FirebaseCrashlytics.getInstance().recordException(throwable)));
    }

    public LiveData<Resource<CustomPlant>> getCustomPlantData() {
        return customPlantData;
    }

    public LiveData<Resource<Plant>> getPlantData() {
        return plantData;
    }

    public LiveData<Event<Void>> getPlantSaved() {
        return plantSaved;
    }
}
