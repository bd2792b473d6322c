/*
 * Holds the plant being edited plus one LiveData per editable field, and writes changes back
 * through the plant and alert repositories. setPlantValues seeds every field from the loaded
 * plant, and the public setters let the fragment park unsaved input across recreation. savePlant
 * copies final values onto the loaded plant object and passes it to the plant repository.
 * updateHarvestAlerts passes a day difference, keyed by the loaded plant's id, to the alert
 * repository.
 */
package com.brinebex.gardroid.mygarden.plant.edit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.common.util.Strings;
import com.brinebex.gardroid.alert.AlertRepository;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import javax.inject.Inject;

public class EditMyPlantViewModel extends ViewModel {

    private final MyPlantRepository myPlantRepository;
    private final AlertRepository alertRepository;

    /**
     * The loaded record itself. savePlant changes this same object in place, and the fragment
     * holds that reference as well.
     */
    private final MutableLiveData<MyPlant> myPlant;
    private final MutableLiveData<String> myPlantName;
    private final MutableLiveData<String> myPlantVariety;
    private final MutableLiveData<Integer> myPlantDays;
    private final MutableLiveData<Boolean> myPlantHarvested;
    private final MutableLiveData<Boolean> myPlantTransplanted;

    /**
     * Collects the load subscription made in loadMyPlant.
     */
    private final CompositeDisposable disposable;

    @Inject
    public EditMyPlantViewModel(MyPlantRepository myPlantRepository, AlertRepository alertRepository) {
        this.myPlantRepository = myPlantRepository;
        this.alertRepository = alertRepository;

        myPlant = new MutableLiveData<>();
        myPlantName = new MutableLiveData<>();
        myPlantVariety = new MutableLiveData<>();
        myPlantDays = new MutableLiveData<>();
        myPlantHarvested = new MutableLiveData<>();
        myPlantTransplanted = new MutableLiveData<>();

        disposable = new CompositeDisposable();
    }

    /**
     * Accepts only text that Integer.parseInt takes whole: "12" and "-3" pass, while "", " 5",
     * "1.5" and values past the int range fail.
     */
    public boolean isParsable(String value) {
        if (Strings.isEmptyOrWhitespace(value)) {
            return false;
        }
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public void loadMyPlant(long myPlantId) {
        // A plant that is already loaded is never fetched again, so input stored through the
        // setters survives repeated calls.
        if (myPlant.getValue() != null) {
            return;
        }

        // The repository query runs on the io scheduler, and the result comes back on the main
        // thread, where setValue must be called.
        disposable.add(
                myPlantRepository.getMyPlant(myPlantId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setPlantValues));
    }

    public void savePlant(String name, String variety, int days, boolean harvested, boolean transplanted) {
        MyPlant myPlant = this.myPlant.getValue();
        // Nothing is saved until a plant has loaded.
        if (myPlant != null) {
            myPlant.setName(name);
            myPlant.setVariety(variety);
            myPlant.setDays(days);
            myPlant.setHarvested(harvested);
            myPlant.setTransplanted(transplanted);
            myPlantRepository.updateMyPlant(myPlant);
        }
    }

    private void setPlantValues(MyPlant myPlant) {

        // The plant is published before the field values, so the fragment's plant reference is set
        // before its widgets are filled.
        this.myPlant.setValue(myPlant);
        this.myPlantName.setValue(myPlant.getName());
        this.myPlantVariety.setValue(myPlant.getVariety());
        // The raw stored value, which may be negative; the fragment shows negatives as 0.
        this.myPlantDays.setValue(myPlant.getDays());
        this.myPlantHarvested.setValue(myPlant.isHarvested());
        this.myPlantTransplanted.setValue(myPlant.isTransplanted());
    }

    public void setMyPlantDays(String days) {
        // Unparsable text is stored as 0.
        int intDays = isParsable(days) ? Integer.parseInt(days) : 0;
        myPlantDays.setValue(intDays);
    }

    public void setMyPlantHarvested(boolean harvested) {
        myPlantHarvested.setValue(harvested);
    }

    public void setMyPlantName(String name) {
        myPlantName.setValue(name);
    }

    public void setMyPlantTransplanted(boolean transplanted) {
        myPlantTransplanted.setValue(transplanted);
    }

    public void setMyPlantVariety(String variety) {
        myPlantVariety.setValue(variety);
    }

    public void updateHarvestAlerts(int dayDifference) {
        // The alert change is keyed by the id of the plant held here, so it needs a loaded plant.
        alertRepository.updateHarvestAlerts(myPlant.getValue().getId(), dayDifference);
    }

    public LiveData<MyPlant> getMyPlant() {
        return myPlant;
    }

    public LiveData<Integer> getMyPlantDays() {
        return myPlantDays;
    }

    public LiveData<Boolean> getMyPlantHarvested() {
        return myPlantHarvested;
    }

    public LiveData<String> getMyPlantName() {
        return myPlantName;
    }

    public LiveData<Boolean> getMyPlantTransplanted() {
        return myPlantTransplanted;
    }

    public LiveData<String> getMyPlantVariety() {
        return myPlantVariety;
    }


}
