/*
 * Keeps the archived plants for a screen in a LiveData of Resource values. Loads run on an io
 * thread, and loading, success or error states are published on the main thread. Deleting or
 * recovering a plant also runs in the background and, on success, reloads the whole archive. Every
 * subscription joins one CompositeDisposable that is cleared with the ViewModel.
 */
package com.brinebex.gardroid.mygarden.plant.archive;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.utils.Recovery;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MyPlantArchiveViewModel extends ViewModel {

    private final MyPlantRepository myPlantRepository;
    private final Recovery recovery;
    /**
     * Null until the first refresh starts, which loadArchivedMyPlants treats as never loaded.
     */
    private final MutableLiveData<Resource<List<MyPlant>>> myPlantsData;
    private final CompositeDisposable disposable;

    @Inject
    public MyPlantArchiveViewModel(MyPlantRepository myPlantRepository, Recovery recovery) {
        this.myPlantRepository = myPlantRepository;
        this.recovery = recovery;
        this.myPlantsData = new MutableLiveData<>();
        this.disposable = new CompositeDisposable();
    }

    /**
     * A failed delete replaces the published list with an error whose data is null, just as a
     * failed load does.
     */
    public void deleteMyPlant(MyPlant myPlant) {
        this.disposable.add(
                this.myPlantRepository.delete(myPlant)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::afterMyPlantDeleted, this::showRefreshError)
        );
    }

    /**
     * Once a refresh has set the loading state the value is non-null, so later calls, such as
     * after a configuration change, start no second load.
     */
    public void loadArchivedMyPlants() {
        if (this.myPlantsData.getValue() == null) {
            this.refreshMyPlants();
        }
    }

    @Override
    public void onCleared() {
        // Disposes pending load, delete and recover work so their callbacks set no further values.
        this.disposable.clear();

        super.onCleared();
    }

    public void recoverMyPlant(MyPlant myPlant) {
        // fromCallable runs the recovery, which may throw, on the io thread; the archive reloads
        // once the plant is out of it, and a failure is published as an error.
        this.disposable.add(Observable.fromCallable(() -> this.doRecoverPlant(myPlant))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::afterMyPlantDeleted, this::showRefreshError));
    }

    public void refreshMyPlants() {
        this.disposable.add(
                this.myPlantRepository.getArchivedMyPlants()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showRefreshLoading)
                        .subscribe(
                                this::showArchivedPlants,
                                this::showRefreshError
                        )
        );
    }

    public LiveData<Resource<List<MyPlant>>> getMyPlants() {
        return this.myPlantsData;
    }

    /**
     * Shared by deleteMyPlant and recoverMyPlant; the emitted plant is ignored and the list is
     * reloaded instead.
     */
    private void afterMyPlantDeleted(MyPlant myPlant) {
        this.refreshMyPlants();
    }

    private void showRefreshLoading(Disposable disposable) {
        this.myPlantsData.setValue(Resource.loading(null));
    }

    private void showArchivedPlants(List<MyPlant> plants) {
        this.myPlantsData.setValue(Resource.success(plants));
    }

    private MyPlant doRecoverPlant(MyPlant plant) throws Exception {
        return this.recovery.recoverMyPlant(plant);
    }

    private void showRefreshError(Throwable error) {
        this.myPlantsData.setValue(Resource.error(error, null));
    }

}
