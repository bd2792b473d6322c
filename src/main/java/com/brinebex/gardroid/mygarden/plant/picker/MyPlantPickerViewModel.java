/*
 * Keeps the picker's plant list as LiveData and recomputes it whenever the search query changes.
 * setQuery pushes text into a subject, and loadMyPlants wires that subject through mapQuery into
 * the LiveData. Subclasses override mapQuery, and both versions share filter.
 */
package com.brinebex.gardroid.mygarden.plant.picker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The user's plants whose name holds the search query.
 */
public class MyPlantPickerViewModel extends ViewModel {

    protected final MyPlantRepository myPlantRepository;
    protected final BehaviorSubject<String> query = BehaviorSubject.create();
    protected final MutableLiveData<List<MyPlant>> myPlants = new MutableLiveData<>();
    protected final CompositeDisposable disposable = new CompositeDisposable();

    @Inject
    public MyPlantPickerViewModel(MyPlantRepository myPlantRepository) {
        this.myPlantRepository = myPlantRepository;
    }

    public LiveData<List<MyPlant>> getMyPlants() {
        return myPlants;
    }

    public void loadMyPlants() {
        // The size check lets a repeated call, such as after the view is recreated, keep the
        // existing subscription instead of adding another.
        if (disposable.size() == 0) {
            // switchMap drops the list of an older query once a newer one arrives, so a slow
            // result cannot overwrite a newer one. An error sets an empty list and ends this
            // subscription.
            disposable.add(query.distinctUntilChanged()
                    .switchMap(this::mapQuery)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(myPlants::setValue, e -> myPlants.setValue(new ArrayList<>())));
        }
    }

    public void setQuery(String text) {
        // Null becomes an empty string, which filter matches against every plant that has a name.
        query.onNext(text == null ? "" : text);
    }

    protected Observable<List<MyPlant>> mapQuery(String text) {
        return myPlantRepository.getMyPlants()
                .map(list -> filter(list, text, 0));
    }

    /**
     * Keeps the plants whose name holds the text, leaving out those of the bed with the given id.
     */
    protected static List<MyPlant> filter(List<MyPlant> list, String text, long bedId) {
        String lower = text.toLowerCase();
        List<MyPlant> result = new ArrayList<>();
        for (MyPlant myPlant : list) {
            // A bedId of 0 or less turns the exclusion off, and plants without a bed are never
            // excluded by it.
            if (bedId > 0 && myPlant.getBed() != null && myPlant.getBed().getId() == bedId) {
                continue;
            }
            // Plants with a null name never match, even for an empty query. Both sides are
            // lowercased, so "Tom" keeps "Cherry tomato".
            if (myPlant.getName() != null && myPlant.getName().toLowerCase().contains(lower)) {
                result.add(myPlant);
            }
        }
        return result;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposable.clear();
    }
}
