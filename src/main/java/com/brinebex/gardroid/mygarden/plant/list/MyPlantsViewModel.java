/*
 * Backs the my-plants list screen by exposing the plant list as LiveData of Resource states and
 * the sort options as a LiveData list. Archive, delete, recover and water actions run on RxJava io
 * threads and each finishes by calling refreshMyPlants. That refresh picks the repository source
 * from a prefs flag, applies a harvest-date sort when selected, flags plants that need water, and
 * publishes loading, success or error to myPlantsData. Sort id and direction live in PrefsUtil, so
 * the list and the sort options both read them again on every refresh. All subscriptions go into
 * the inherited disposable container.
 */
package com.brinebex.gardroid.mygarden.plant.list;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.alert.AlertRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.SortOption;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.bed.list.PrefsCallable;
import com.brinebex.gardroid.mygarden.plant.AbstractMyPlantViewModel;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.Recovery;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MyPlantsViewModel extends AbstractMyPlantViewModel {

    /**
     * Sort ids stored in prefs and carried by SortOption; in this class only SORT_HARVEST_DATE
     * triggers extra work, in applyHarvestSort.
     */
    public static final int SORT_NAME = 0;
    public static final int SORT_START_DATE = 1;
    public static final int SORT_LAST_PLANTED = 2;
    public static final int SORT_HARVEST_DATE = 3;

    private final MyPlantRepository myPlantRepository;
    private final PrefsUtil prefsUtil;
    /**
     * Null until the first refresh posts a state, which is how loadMyPlants tells whether anything
     * was loaded yet.
     */
    private final MutableLiveData<Resource<List<MyPlant>>> myPlantsData;
    private final MutableLiveData<List<SortOption>> sortOptions;
    private final AlertRepository alertRepository;
    private final Gardener gardener;
    private final TileService tileService;

    private final Recovery recovery;
    /**
     * Set only by deleteMyPlant, so recoverMyPlant can restore the most recent single delete;
     * deleteMyPlants leaves it unchanged.
     */
    private MyPlant deletedMyPlant;

    @Inject
    public MyPlantsViewModel(Application application, MyPlantRepository myPlantRepository, PlantRepository plantRepository, Recovery recovery, Gardener gardener, PrefsUtil prefsUtil, AlertRepository alertRepository,
            TileService tileService) {
        super(application, myPlantRepository, plantRepository);
        this.myPlantRepository = myPlantRepository;
        this.recovery = recovery;
        this.gardener = gardener;
        this.prefsUtil = prefsUtil;
        this.alertRepository = alertRepository;
        this.tileService = tileService;
        this.myPlantsData = new MutableLiveData<>();
        this.sortOptions = new MutableLiveData<>();
    }

    /**
     * Marks each plant archived and harvested, then persists it, disables its alerts and removes
     * it from tiles on the io thread; toList makes onArchiveDone refresh once, after every plant
     * is handled.
     */
    public void archiveMyPlants(List<MyPlant> myPlantList) {
        disposable.add(Observable.fromIterable(myPlantList)
                .map(myPlant -> {
                    myPlant.setArchived(true);
                    myPlant.setHarvested(true);
                    return myPlant;
                })
                .map(this::archiveInRepositories)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onArchiveDone));
    }

    /**
     * Runs synchronously on the caller's thread and returns whatever the gardener builds.
     */
    public MyPlant createMyPlant(Plant plant) {
        return gardener.plant(plant);
    }

    /**
     * Deletes a given myPlant.
     *
     * @param myPlant which should be deleted
     */
    public void deleteMyPlant(MyPlant myPlant) {
        // Stored before the delete is subscribed, so recoverMyPlant can use it later.
        this.deletedMyPlant = myPlant;
        disposable.add(myPlantRepository.delete(myPlant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteDone, this::showError));
    }

    /**
     * Deletes a given list of myPlants.
     *
     * @param myPlantList which should be deleted
     */
    public void deleteMyPlants(List<MyPlant> myPlantList) {
        disposable.add(myPlantRepository.deleteMyPlants(myPlantList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteAllDone, this::showError));
    }

    public LiveData<Resource<List<MyPlant>>> getMyPlants() {
        return myPlantsData;
    }

    public LiveData<List<SortOption>> getSortOptions() {
        return sortOptions;
    }

    /**
     * Loads only when no state exists yet, so later calls reuse the current value; call
     * refreshMyPlants to force a reload.
     */
    public void loadMyPlants() {
        if (myPlantsData.getValue() == null) {
            refreshMyPlants();
        }
    }

    public void loadSortOptions() {
        if (sortOptions.getValue() == null) {
            refreshSortOptions();
        }
    }

    public void onSortOptionClick(SortOption sortOption) {
        int oldSortOrder = prefsUtil.getMyPlantSortOrder();
        prefsUtil.applyMyPlantsSortOrder(sortOption.getSortId());

        // Re-clicking the selected option flips direction, and choosing a different option starts
        // descending. With NAME ascending, clicking NAME gives descending and a second click gives
        // ascending, while clicking START_DATE gives descending.
        boolean newSortOrder = oldSortOrder == sortOption.getSortId() && !prefsUtil.isMyPlantSortOrderAscending();
        prefsUtil.applyMyPlantsSortOrderAscending(newSortOrder);

        // Both are refreshed so the list order and the option markers match the new prefs.
        refreshMyPlants();
        refreshSortOptions();
    }

    public void recoverMyPlant() {
        // Does nothing when no single plant has been deleted through deleteMyPlant.
        if (deletedMyPlant != null) {
            // Recovery runs on the io thread; the list reloads once the plant is back.
            disposable.add(Observable.fromCallable(() -> recovery.recoverMyPlant(deletedMyPlant))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDeleteDone, this::showError));
        }
    }

    public void refreshMyPlants() {
            // doOnSubscribe posts the loading state at subscription time, before any data arrives.
            // Since LiveData.setValue needs the main thread, this method must be called from the
            // main thread.
            disposable.add(loadMyPlantsFromRepository()
                    .subscribeOn(Schedulers.io())
                    // sort on harvest date when that sort order is selected
                    .flatMap(this::applyHarvestSort)
                    .subscribeOn(Schedulers.io())
                    // transform list to single elements
                    .flatMapIterable(MyPlantsViewModel::toIterable)
                    .map(this::setNeedsWater)
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showLoading)
                    .subscribe(this::showPlants, this::showError));
    }

    /**
     * Sorts MyPlants on the given sort order.
     *
     * @param id sort order to apply
     */
    public void sortMyPlants(int id) {
        prefsUtil.applyMyPlantsSortOrder(id);
        refreshMyPlants();
    }

    /**
     * Blocking calls that run on the io thread from archiveMyPlants; returning the plant keeps the
     * stream's element type for toList.
     */
    private MyPlant archiveInRepositories(MyPlant myPlant){
        myPlantRepository.updateMyPlant(myPlant);
        alertRepository.disableAlerts(myPlant);
        tileService.deleteMyPlantForTiles(myPlant.getId());
        return myPlant;
    }

    private Observable<List<MyPlant>> loadMyPlantsFromRepository() {
        // The Boolean from PrefsCallable selects the source in chooseMyPlantSource; fromCallable
        // emits once, so switchMap subscribes to a single source per refresh.
        return Observable.fromCallable(new PrefsCallable(prefsUtil, 2)) // get the value from prefs
                .switchMap(this::chooseMyPlantSource);
    }

    private ObservableSource<List<MyPlant>> applyHarvestSort(List<MyPlant> myPlantList) {
        // The sort order is read when the list arrives, not when the refresh starts. Other sort
        // ids pass the list through unchanged.
        if (prefsUtil.getMyPlantSortOrder() == SORT_HARVEST_DATE) {
            return Observable.just(myPlantList)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(plants -> myPlantRepository.sortMyPlantsOnHarvestDate(myPlantList,
                            prefsUtil.isMyPlantSortOrderAscending()));
        }
        return Observable.just(myPlantList);
    }

    /**
     * Identity adapter that lets flatMapIterable emit each plant of the list in order.
     */
    private static Iterable<MyPlant> toIterable(List<MyPlant> myPlantList) {
        return myPlantList;
    }

    /**
     * Only ever sets the flag to true; otherwise the value loaded from the repository is kept. A
     * past alert relative to the last watering wins first; if there is none, a repeating first
     * alert is compared against the days since watering.
     */
    private MyPlant setNeedsWater(MyPlant myPlant) {
        // check is alert in the past
        if (alertRepository.getPastAlert(myPlant, 5,
                myPlant.getLastWatered()) != null) {
            myPlant.setNeedsWater(true);
        } else {
            Alert alert = alertRepository.getFirstAlert(myPlant, 5);
            if (alert != null && alert.isRepeat()) {
                int alertInterval = alert.getDayInterval();
                int daysSinceWatered = (int) Converter.convertMillisToDays(System.currentTimeMillis() - myPlant.getLastWatered());
                // Strictly greater: with a 3-day interval, 4 days since watering sets the flag,
                // while exactly 3 does not. Days are counted by Converter and truncated to int.
                if (daysSinceWatered > alertInterval) {
                    myPlant.setNeedsWater(true);
                }
            }
        }
        return myPlant;
    }

    /**
     * @return the MyPlants of the selected garden, or all MyPlants when no garden is selected.
     */
    private ObservableSource<List<MyPlant>> chooseMyPlantSource(Boolean isGardenSelected) {
        // The selected garden is read from prefs at the moment the flag arrives, inside the
        // switchMap.
        return isGardenSelected ? myPlantRepository.getMyPlantsForGarden(prefsUtil.getSelectedGarden()) : myPlantRepository.getMyPlants();
    }

    /**
     * Builds the sort options and marks the selected one with its order.
     */
    private void refreshSortOptions() {
        // There are no schedulers here, so the four options are built and posted synchronously on
        // the caller's thread, which must be the main thread for setValue.
        disposable.add(Observable.fromArray(new SortOption(SORT_NAME, getApplication().getString(R.string.name)),
                new SortOption(SORT_START_DATE, getApplication().getString(R.string.start_date)),
                new SortOption(SORT_LAST_PLANTED, getApplication().getString(R.string.last_planted)),
                new SortOption(SORT_HARVEST_DATE, getApplication().getString(R.string.harvest_date)))
                .map(this::updateSortOption).toList().subscribe(sortOptions::setValue));
    }

    /**
     * Changes sort option when {@link #refreshSortOptions()} is applied
     *
     * @param sortOption sort option to be updated
     * @return {@code sortOption}
     */
    private SortOption updateSortOption(SortOption sortOption) {
        // 0: not selected, 1: ascending, 2: descending
        int sortOrder = 0;
        // For example, with prefs at SORT_START_DATE descending, the START_DATE option gets order
        // 2 and the other three get 0.
        if (prefsUtil.getMyPlantSortOrder() == sortOption.getSortId()) {
            sortOrder = prefsUtil.isMyPlantSortOrderAscending() ? 1 : 2;
        }
        sortOption.setOrder(sortOrder);
        return sortOption;
    }

    private void onWatered(List<MyPlant> myPlants) {
        // Reloads so the watering changes show in the list, then posts the confirmation through
        // the inherited message LiveData as a one-shot Event.
        refreshMyPlants();
        message.setValue(new Event<>(getApplication().getString(R.string.plants_watered)));
    }

    /**
     * Waters all currently visible MyPlants.
     */
    public void waterMyPlants() {
        if (myPlantsData.getValue() != null) {
            // Waters the list held by the latest Resource, so the plants are those of the last
            // published state.
            waterMyPlants(myPlantsData.getValue().data);
        }
    }

    public void waterMyPlants(List<MyPlant> myPlants) {
        disposable.add(gardener.waterPlants(myPlants)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWatered, this::showError));
    }

    // Consumer impl. methods

    private void showLoading(Disposable disposable) throws Throwable {
        // Loading and error states carry null data, so observers cannot rely on the previous list
        // while these states are shown.
        myPlantsData.setValue(Resource.loading(null));
    }

    private void showPlants(List<MyPlant> myPlants) throws Throwable {
        myPlantsData.setValue(Resource.success(myPlants));
    }

    private void showError(Throwable throwable) throws Throwable {
        myPlantsData.setValue(Resource.error(throwable, null));
    }

    /**
     * Every delete, recover and archive completion ends the same way: with a full reload instead
     * of a local edit to the current list.
     */
    private void onDeleteAllDone(List<MyPlant> deletedPlants) throws Throwable {
        refreshMyPlants();
    }

    private void onDeleteDone(MyPlant myPlant) throws Throwable {
        refreshMyPlants();
    }

    private void onArchiveDone(List<MyPlant> myPlants) throws Throwable {
        refreshMyPlants();
    }
}
