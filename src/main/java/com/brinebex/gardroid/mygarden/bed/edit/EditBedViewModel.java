/*
 * Holds the bed being edited, plus the name and color shown on the edit screen, as LiveData, and
 * writes changes through BedRepository. loadBed queries the repository off the main thread and
 * publishes the result on it. saveBed copies the final values onto the loaded bed and passes it to
 * updateBed.
 */
package com.brinebex.gardroid.mygarden.bed.edit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.bed.BedRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import javax.inject.Inject;

public class EditBedViewModel extends ViewModel {
    private final BedRepository bedRepository;
    private final CompositeDisposable disposable;

    private final MutableLiveData<Bed> bed;
    private final MutableLiveData<String> bedName;
    private final MutableLiveData<Integer> bedColor;

    @Inject
    public EditBedViewModel(BedRepository bedRepository) {
        this.bedRepository = bedRepository;
        disposable = new CompositeDisposable();

        bed = new MutableLiveData<>();
        bedName = new MutableLiveData<>();
        bedColor = new MutableLiveData<>();
    }

    public void loadBed(long bedId) {
        // A bed already held, as after a configuration change, is not queried again, so edited
        // name and color values kept in the other fields survive.
        if (bed.getValue() == null) {
            // Queries on the io scheduler and delivers on the main thread, where setValue must be
            // called. A failure is only recorded to Crashlytics, and all three values stay empty.
            disposable.add(bedRepository.getBed(bedId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setLoadedValues, FirebaseCrashlytics.getInstance()::recordException));
        }
    }

    private void setLoadedValues(Bed bed) {
        // The bed is set before name and color, so the fragment has its baseline before the field
        // values arrive.
        this.bed.setValue(bed);
        bedName.setValue(bed.getName());
        bedColor.setValue(bed.getColor());
    }

    public void saveBed(String name, int color) {
        Bed bed = this.bed.getValue();
        // Without a loaded bed nothing is written. The bed is changed in place, so observers of
        // bed are not notified again.
        if (bed != null) {
            bed.setName(name);
            bed.setColor(color);
            bedRepository.updateBed(bed);
        }
    }

    public void setBedColor(int color) {
        bedColor.setValue(color);
    }

    public void setBedName(String name) {
        bedName.setValue(name);
    }

    public LiveData<Bed> getBed() {
        return bed;
    }

    public LiveData<Integer> getBedColor() {
        return bedColor;
    }

    public LiveData<String> getBedName() {
        return bedName;
    }
}
