/*
 * Reads, changes, deletes and sorts the user's plants over the plant, note, alert and tile data
 * sources. LocalService does the writes, and AlertService and AlertRepository do the alert work.
 * Every list except getArchivedMyPlants drops archived plants. The list loads for all plants and
 * for one garden are then sorted by the order read from PrefsUtil at the moment of the load.
 * Deletion first hangs the plant's notes, alerts and tiles on the MyPlant object and returns it,
 * so a caller can hold it for undo.
 */
package com.brinebex.gardroid.mygarden.plant;

import com.brinebex.gardroid.alert.AlertRepository;
import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The user's plants. Loads are deferred with fromCallable, so they run on the subscriber's
 * scheduler; updates run on the caller's thread.
 */
public class MyPlantRepository {
    private final MyPlantDatasource myPlantDatasource;
    private final NoteDataSource noteDataSource;
    private final AlertDataSource alertDataSource;
    private final TileDataSource tileDataSource;
    private final LocalService localService;
    private final AlertService alertService;
    private final AlertRepository alertRepository;
    private final PrefsUtil prefsUtil;

    @Inject
    public MyPlantRepository(MyPlantDatasource myPlantDatasource, NoteDataSource noteDataSource, AlertDataSource alertDataSource,
                             TileDataSource tileDataSource, LocalService localService, AlertService alertService,
                             AlertRepository alertRepository, PrefsUtil prefsUtil) {
        this.myPlantDatasource = myPlantDatasource;
        this.noteDataSource = noteDataSource;
        this.alertDataSource = alertDataSource;
        this.tileDataSource = tileDataSource;
        this.localService = localService;
        this.alertService = alertService;
        this.alertRepository = alertRepository;
        this.prefsUtil = prefsUtil;
    }

    /**
     * The stored plant with the given id, or null.
     */
    public static MyPlant callWithId(MyPlantRepository repository, long id) {
        return repository.myPlantDatasource.getMyPlant(Long.toString(id));
    }

    public Observable<MyPlant> getMyPlant(long id) {
        // In RxJava 3 a null from the callable ends the stream with a NullPointerException, so an
        // unknown id reaches the subscriber as an error, not as an item.
        return Observable.fromCallable(() -> callWithId(this, id));
    }

    /**
     * All plants that are not archived, in the sort order of the settings.
     */
    public Observable<List<MyPlant>> getMyPlants() {
        // filterArchived returns a new list, so the in-place sort never reorders the list the
        // datasource handed out.
        return Observable.fromCallable(() -> sortMyPlants(filterArchived(myPlantDatasource.getAllMyPlants(), false)));
    }

    /**
     * The plants, not archived, in the beds of the given garden.
     */
    public Observable<List<MyPlant>> getMyPlantsForGarden(long gardenId) {
        return Observable.fromCallable(() -> {
            List<MyPlant> myPlants = new ArrayList<>();
            for (MyPlant myPlant : filterArchived(myPlantDatasource.getAllMyPlants(), false)) {
                Bed bed = myPlant.getBed();
                // A plant without a bed, or whose bed has no garden, is left out rather than
                // causing a failure.
                if (bed != null && bed.getGarden() != null && bed.getGarden().getId() == gardenId) {
                    myPlants.add(myPlant);
                }
            }
            return sortMyPlants(myPlants);
        });
    }

    public Observable<List<MyPlant>> getMyPlantsForBed(Bed bed, int sort, boolean ascending) {
        // Order comes from the datasource with the given sort and direction, not from the
        // settings; only the archived filter is applied here.
        return Observable.fromCallable(() -> filterArchived(myPlantDatasource.getMyPlantsForBed(bed, sort, ascending), false));
    }

    public Observable<List<MyPlant>> getArchivedMyPlants() {
        // Archived plants are returned in datasource order, unsorted.
        return Observable.fromCallable(() -> filterArchived(myPlantDatasource.getAllMyPlants(), true));
    }

    public void updateMyPlant(MyPlant myPlant) {
        localService.updateMyPlant(myPlant);
    }

    /**
     * Takes the catalogue data of the saved plant over to the plants grown from it.
     */
    public Observable<Plant> updateMyPlants(Plant plant) {
        return Observable.fromCallable(() -> {
            // Plants are matched on the catalogue plant's key, and the plant is emitted unchanged
            // so a chain can go on with it.
            for (MyPlant myPlant : myPlantDatasource.getAllMyPlantsWithPlantId(plant.getKey())) {
                localService.updateMyPlant(myPlant, plant);
            }
            return plant;
        });
    }

    /**
     * Marks the plants watered now and moves their watering alerts on.
     */
    public Observable<List<MyPlant>> waterMyPlants(List<MyPlant> myPlants) {
        return Observable.fromCallable(() -> {
            // One timestamp serves the whole batch, so all plants watered together carry the same
            // lastWatered value.
            long now = System.currentTimeMillis();
            for (MyPlant myPlant : myPlants) {
                myPlant.setLastWatered(now);
                localService.updateMyPlant(myPlant);
                alertService.updateAlertsForType(myPlant.getId(), 5);
            }
            return myPlants;
        });
    }

    /**
     * Deletes the plant with its notes, alerts and tiles; the plant keeps them for a recovery.
     */
    public Observable<MyPlant> delete(MyPlant myPlant) {
        return Observable.fromCallable(() -> deleteWithChildren(myPlant));
    }

    public Observable<List<MyPlant>> deleteMyPlants(List<MyPlant> myPlants) {
        return Observable.fromCallable(() -> {
            for (MyPlant myPlant : myPlants) {
                // Plants are gathered and deleted one at a time; an exception stops the loop and
                // ends the stream in an error, and plants deleted before it stay deleted.
                deleteWithChildren(myPlant);
            }
            return myPlants;
        });
    }

    public void deleteMyPlant(MyPlant myPlant) {
        // Unlike delete, this gathers no notes, alerts or tiles, returns nothing, and runs at once
        // on the caller's thread.
        localService.deleteMyPlant(myPlant, null);
    }

    /**
     * Sorts on the date of the first harvest alert, or on the harvest date when there is none.
     */
    public Observable<List<MyPlant>> sortMyPlantsOnHarvestDate(List<MyPlant> myPlants, boolean ascending) {
        return Observable.fromCallable(() -> {
            // This is a copy, so the caller's list keeps its order.
            List<MyPlant> sorted = new ArrayList<>(myPlants);
            // Each plant's time is looked up once before sorting instead of on every comparison.
            // The IdentityHashMap keys on the object itself, so it does not depend on how MyPlant
            // defines equals and hashCode.
            Map<MyPlant, Long> harvestTimes = new IdentityHashMap<>();
            for (MyPlant myPlant : sorted) {
                Alert alert = alertRepository.getFirstAlert(myPlant, 4);
                harvestTimes.put(myPlant, alert != null ? alert.getTrigger() : myPlant.getHarvestDate());
            }
            Comparator<MyPlant> comparator = Comparator.comparingLong(harvestTimes::get);
            // Example: times 300, 100 and 200 come out as 100, 200, 300 when ascending and as 300,
            // 200, 100 otherwise.
            Collections.sort(sorted, ascending ? comparator : comparator.reversed());
            return sorted;
        });
    }

    private MyPlant deleteWithChildren(MyPlant myPlant) {
        String myPlantId = Long.toString(myPlant.getId());
        // Notes, alerts and tiles are read before myPlantDatasource.delete, so the returned plant
        // carries them.
        myPlant.setNotes(noteDataSource.getAllNotesForMyPlant(myPlant));
        // The plant keeps its alerts as they were; a second copy is turned off.
        myPlant.setAlerts(alertDataSource.getAlerts(myPlantId));
        myPlant.setTiles(tileDataSource.getTilesForMyPlant(myPlant));
        alertService.disableAlerts(alertDataSource.getAlerts(myPlantId));
        myPlantDatasource.delete(myPlant);
        return myPlant;
    }

    private static List<MyPlant> filterArchived(List<MyPlant> myPlants, boolean archived) {
        // Input order is kept: with archived true only archived plants pass, and with false only
        // the rest pass.
        List<MyPlant> filtered = new ArrayList<>();
        for (MyPlant myPlant : myPlants) {
            if (myPlant.isArchived() == archived) {
                filtered.add(myPlant);
            }
        }
        return filtered;
    }

    /**
     * Sorts on the order of the settings (0 name, 1 sow date, 2 last planted, 3 harvest date).
     */
    private List<MyPlant> sortMyPlants(List<MyPlant> myPlants) {
        Comparator<MyPlant> comparator;
        // A setting that matches none of the cases sorts by name, just like the name case.
        switch (prefsUtil.getMyPlantSortOrder()) {
            case Constants.SORT_MY_PLANTS_SOW_DATE:
                comparator = Comparator.comparingLong(MyPlant::getSowDate);
                break;
            case Constants.SORT_MY_PLANTS_LAST_PLANTED:
                // LAST_PLANTED compares plant ids.
                comparator = Comparator.comparingLong(MyPlant::getId);
                break;
            case Constants.SORT_MY_PLANTS_HARVEST_DATE:
                comparator = Comparator.comparingLong(MyPlant::getHarvestDate);
                break;
            default:
                // Names are compared ignoring case, so "basil" and "Basil" sort together.
                comparator = Comparator.comparing(MyPlant::getName, String.CASE_INSENSITIVE_ORDER);
        }
        // Sorts the given list in place and returns that same list. Example: SOW_DATE with
        // ascending off puts the latest sow date first.
        Collections.sort(myPlants, prefsUtil.isMyPlantSortOrderAscending() ? comparator : comparator.reversed());
        return myPlants;
    }
}
