/*
 * View model for the plant detail screen: it loads one garden plant, fills in progress, transplant
 * and watering figures taken from its alerts, and exposes the plant and its notes as LiveData
 * resources that move through loading, success and error. refreshPlant reads the plant, runs three
 * enrichment steps off the main thread, publishes the result on the main thread, and on success
 * starts loadNotes, so notes always follow a loaded plant. archiveMyPlant persists an archive
 * toggle and cleans up alerts and tiles. All subscriptions go into the inherited disposable
 * container.
 */
package com.brinebex.gardroid.mygarden.plant.detail;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.alert.AlertRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.plant.AbstractMyPlantViewModel;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.note.NoteRepository;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.utils.Converter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class MyPlantViewModel extends AbstractMyPlantViewModel {
    //region Observables
    private final MutableLiveData<Resource<MyPlant>> myPlantData;
    private final MutableLiveData<Resource<List<Note>>> notesData;
    //endregion Observables

    private final NoteRepository noteRepository;
    private final AlertRepository alertRepository;
    private final TileService tileService;

    @Inject
    public MyPlantViewModel(final Application application, final MyPlantRepository myPlantRepository, final NoteRepository noteRepository,
                            final AlertRepository alertRepository, final PlantRepository plantRepository, final TileService tileService) {
        super(application, myPlantRepository, plantRepository);

        this.noteRepository = noteRepository;
        this.alertRepository = alertRepository;
        this.tileService = tileService;

        this.myPlantData = new MutableLiveData<>();
        this.notesData = new MutableLiveData<>();
    }


    /**
     * Flips the archived flag but sets harvested to true in both directions. The repository write,
     * alert disabling and tile removal run in that order on the io thread, and the later steps run
     * only if the write did not throw.
     */
    public void archiveMyPlant(final MyPlant myPlant) {
        myPlant.setArchived(!myPlant.isArchived());
        myPlant.setHarvested(true);

        disposable.add(
                Observable.fromCallable(() -> {
                            myPlantRepository.updateMyPlant(myPlant);
                            return myPlant;
                        }).map(plant -> {
                            // The check uses the flag set in memory before the write, so
                            // unarchiving leaves alerts and tiles untouched.
                            if (plant.isArchived()) alertRepository.disableAlerts(myPlant);
                            return myPlant;
                        }).map(plant -> {
                            if (plant.isArchived()) tileService.deleteMyPlantForTiles(myPlant.getId());
                            return myPlant;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
        );
    }

    public void loadNotes(MyPlant myPlant) {
        disposable.add(
                noteRepository.getNotes(myPlant)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(subscription -> notesData.setValue(Resource.loading(null)))
                        .subscribe(notes -> notesData.setValue(Resource.success(notes)),
                                throwable -> notesData.setValue(Resource.error(throwable, null)))
        );
    }

    public void loadPlant(final long myPlantId) {
        // Any existing value, including the loading state set on subscribe, skips the reload, so
        // repeated calls during a load or after a configuration change reuse the current data.
        if (myPlantData.getValue() == null) {
            refreshPlant(myPlantId);
        }
    }

    public void refreshPlant(final long id) {
        // The three map steps mutate the same MyPlant instance and, because of subscribeOn, run on
        // the io thread together with their alert lookups. If any step throws, the error branch
        // publishes an error resource.
        disposable.add(
                myPlantRepository.getMyPlant(id)
                        .map(this::setMaxProgress)
                        .map(this::setTransplant)
                        .map(this::setWaterDays)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(subscription -> myPlantData.setValue(Resource.loading(null)))
                        .subscribe(myPlant -> {
                            myPlantData.setValue(Resource.success(myPlant));
                            // Notes are requested only after the plant arrives, using the enriched
                            // instance.
                            loadNotes(myPlant);
                        }, throwable -> myPlantData.setValue(Resource.error(throwable, null)))
        );
    }

    /**
     * Clamps the remaining days at zero. With daysIn 7, a timePassed of 3 gives 4, and a
     * timePassed of 9 gives 0.
     */
    private static int checkWaterNeed(long timePassed, int daysIn) {
        if (timePassed >= daysIn) {
            return 0;
        } else {
            return (daysIn - (int) timePassed);
        }
    }

    private int getDefaultWaterDays(MyPlant myPlant) {
        long currentTime = System.currentTimeMillis();
        long dateWatered = myPlant.getLastWatered();
        long timePassed = Converter.convertMillisToDays(currentTime - dateWatered);

        // Water level 1 uses a 7-day interval, 2 uses 4, 3 uses 2, and any other value uses 4. For
        // example, level 3 last watered 1 day ago leaves 1 day.
        switch (myPlant.getWater()) {
            case 1:
                return checkWaterNeed(timePassed, 7);
            case 2:
                return checkWaterNeed(timePassed, 4);
            case 3:
                return checkWaterNeed(timePassed, 2);
            default:
                return checkWaterNeed(timePassed, 4);
        }
    }

    private MyPlant setWaterDays(MyPlant myPlant) {
        // 5: watering alert
        Alert alert = alertRepository.getFirstAlert(myPlant, 5);
        if (alert != null) {
            // A trigger already in the past can yield a negative count, and that value is stored
            // as is.
            int remainingWaterDays = (int) Converter.convertMillisToDays(alert.getTrigger() - System.currentTimeMillis());
            // A zero from the conversion can cover a trigger later today or one on the next
            // calendar day. The date comparison shows 0 only when the trigger falls on today's
            // date and shows 1 otherwise.
            if (remainingWaterDays == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(alert.getTrigger());
                Calendar current = Calendar.getInstance();
                if (calendar.get(Calendar.DATE) == current.get(Calendar.DATE) &&
                        calendar.get(Calendar.MONTH) == current.get(Calendar.MONTH) &&
                        calendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
                    myPlant.setRemainingWaterDays(0);
                } else {
                    myPlant.setRemainingWaterDays(1);
                }
            } else {
                myPlant.setRemainingWaterDays(remainingWaterDays);
            }
        } else {
            // Without a watering alert, the interval falls back to one based on the watering level
            // and the last-watered time.
            myPlant.setRemainingWaterDays(getDefaultWaterDays(myPlant));
        }

        return myPlant;
    }

    private MyPlant setTransplant(MyPlant myPlant) {
        // 2: transplant alert
        Alert alert = alertRepository.getFirstAlert(myPlant, 2);
        if (alert != null) {
            myPlant.setTransplant((int) Converter.convertMillisToDays(alert.getTrigger() - System.currentTimeMillis()));
        } else {
            // Integer.MIN_VALUE marks "no transplant alert" so it can't be confused with a real
            // day count, including negative counts for triggers that have passed.
            myPlant.setTransplant(Integer.MIN_VALUE);
        }

        return myPlant;
    }

    /**
     * The max progress is the harvest alert trigger if there is one, otherwise the stored harvest
     * date when both days and harvest date are positive. Otherwise it is -1, and -1 is also used
     * when the alert lookup itself throws, because the catch handles every exception.
     */
    private MyPlant setMaxProgress(MyPlant myPlant) {
        try {
            // 4: harvest alert
            Alert alert = alertRepository.getFirstAlert(myPlant, 4);
            if (alert != null) {
                myPlant.setMaxProgress(alert.getTrigger());
            } else {
                if ((myPlant.getDays() > 0) && (myPlant.getHarvestDate() > 0)) {
                    myPlant.setMaxProgress(myPlant.getHarvestDate());
                } else {
                    throw new RuntimeException("Alert not found");
                }
            }
        } catch (Exception ignore) {
            myPlant.setMaxProgress(-1L);
        }

        return myPlant;
    }

    /**
     * Exposed as read-only LiveData, so only this view model sets values.
     */
    public LiveData<Resource<MyPlant>> getMyPlantData() {
        return myPlantData;
    }

    public LiveData<Resource<List<Note>>> getNotesData() {
        return notesData;
    }
}
