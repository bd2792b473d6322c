/*
 * Drives a screen for one garden bed: it tracks the bed's own data, the plants in it, sort options
 * for those plants and one-shot messages for the view. A BedRequest set through doBedRequest feeds
 * a switchMap that yields the bed LiveData, and the same call records the current bed and starts
 * loading its plants. The plant list comes from MyPlantRepository as an RxJava stream using the
 * stored sort preferences, is sorted again in memory for the harvest-date option, and lands in
 * myPlantsData as a loading, success or error Resource. Sort clicks rewrite the stored
 * preferences, then reload both the plant list and the sort options. All subscriptions share one
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.brinebex.gardroid.mygarden.bed.detail;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.SortOption;
import com.brinebex.gardroid.mygarden.bed.BedRepository;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.utils.AbsentLiveData;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.Recovery;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class BedViewModel extends AndroidViewModel {

    private final MyPlantRepository myPlantRepository;
    private final BedRepository bedRepository;
    private final PlantRepository plantRepository;
    private final Gardener gardener;
    private final PrefsUtil prefsUtil;
    private final Recovery recovery;
    /**
     * Input to the switchMap that produces bedData, so bedData follows whichever request was set
     * last.
     */
    private final MutableLiveData<BedRequest> bedRequest;
    private MutableLiveData<Resource<List<MyPlant>>> myPlantsData;
    private MutableLiveData<Event<String>> message;
    private final MutableLiveData<Event<Plant>> plantData;
    private final MutableLiveData<List<SortOption>> sortOptions;
    private final CompositeDisposable disposable;
    private final LiveData<Resource<Bed>> bedData;
    /**
     * Current bed, set by doBedRequest and by loadBedData; refreshBed, refreshMyPlants and
     * sortMyPlants read it, so they need a prior doBedRequest.
     */
    private Bed bed;
    /**
     * Only the most recently deleted plant is kept, which is the one recoverMyPlant can bring
     * back.
     */
    private MyPlant deletedMyPlant;

    @Inject
    public BedViewModel(Application application,
                        MyPlantRepository myPlantRepository,
                        Recovery recovery,
                        Gardener gardener,
                        PrefsUtil prefsUtil,
                        BedRepository bedRepository,
                        PlantRepository plantRepository) {
        super(application);
        this.myPlantRepository = myPlantRepository;
        this.bedRepository = bedRepository;
        this.plantRepository = plantRepository;
        this.gardener = gardener;
        this.prefsUtil = prefsUtil;
        this.recovery = recovery;

        bedRequest = new MutableLiveData<>();
        myPlantsData = new MutableLiveData<>();
        message = new MutableLiveData<>();
        plantData = new MutableLiveData<>();
        sortOptions = new MutableLiveData<>();
        disposable = new CompositeDisposable();

        // switchMap drops the previous bed source whenever bedRequest changes, so bedData only
        // ever mirrors the latest request.
        bedData = Transformations.switchMap(bedRequest,
                input -> loadBedData(bedRepository, input)
        );
    }

    private LiveData loadBedData(BedRepository repository, BedRequest request) {
        // A null request maps to an absent LiveData instead of querying the repository.
        if (request == null) {
            return AbsentLiveData.create();
        }
        bed = new Bed();
        bed.setId(request.getBedId());
        bed.setName(request.getBedName());
        return repository.getBedData(bed.getId());
    }

    public void doBedRequest(BedRequest request) {
        // Setting an equal request again would restart the bed source and the plant load, so an
        // unchanged request returns early.
        if (bedRequest.getValue() != null && request.equals(bedRequest.getValue())) {
            // request is the same, do nothing
            return;
        }
        // Setting the value triggers loadBedData through the switchMap once bedData is observed;
        // the plant list is loaded here directly.
        bedRequest.setValue(request);
        bed = new Bed();
        bed.setId(request.getBedId());
        bed.setName(request.getBedName());
        loadMyPlantsForBed(bed);
    }

    public void deleteBed(Bed bed) {
        bedRepository.deleteBed(bed);
    }

    public void waterMyPlants() {
        // Skips the call while no plant Resource has been published yet; otherwise whatever list
        // the current Resource holds is passed to the gardener.
        if (myPlantsData.getValue() != null) {
            disposable.add(gardener.waterPlants(myPlantsData.getValue().data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWaterMyPlantsSuccess,
                            e -> message.setValue(new Event<>(getApplication().getString(R.string.error_water)))));
        }
    }

    public void deleteMyPlant(MyPlant myPlant) {
        // Remembered before deleting so a later recoverMyPlant call can restore it.
        deletedMyPlant = myPlant;
        myPlantRepository.deleteMyPlant(myPlant);
    }

    public void refreshBed() {
        bedRepository.loadBed(bed.getId());
    }

    public void refreshMyPlants() {
        loadMyPlantsForBed(bed);
    }

    private void showLoading(Disposable d) {
        // Runs on subscribe, so observers see a loading state with no list before results arrive.
        myPlantsData.setValue(Resource.loading(null));
    }

    private void onMyPlantsLoaded(List<MyPlant> myPlants) {
        myPlantsData.setValue(Resource.success(myPlants));
    }

    private void onMyPlantsLoadError(Throwable t) {
        myPlantsData.setValue(Resource.error(t.toString(), null));
    }

    public MutableLiveData<Event<String>> getMessage() {
        return message;
    }

    public LiveData<Resource<List<MyPlant>>> getMyPlantsForBed() {
        return myPlantsData;
    }

    private ObservableSource<List<MyPlant>> sortMyPlantsByHarvest(List<MyPlant> myPlants, List<MyPlant> emitted) {
        return myPlantRepository.sortMyPlantsOnHarvestDate(myPlants, prefsUtil.isMyPlantSortOrderAscending());

    }

    private ObservableSource<List<MyPlant>> maybeSortMyPlants(List<MyPlant> myPlants) {
        int sortOption = prefsUtil.getMyPlantSortOrder();
        // 3 = sort on harvest date
        if (sortOption == Constants.SORT_MY_PLANTS_HARVEST_DATE) {
            // For harvest-date sorting the list goes through the repository sort on the
            // computation scheduler, using the stored ascending flag.
            return Observable.just(myPlants)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(myPlantsResult -> sortMyPlantsByHarvest(myPlants, myPlantsResult));
        } else {
            // Other options pass the list through unchanged, relying on the sort id and direction
            // already handed to getMyPlantsForBed.
            return Observable.just(myPlants);
        }
    }

    private void loadMyPlantsForBed(Bed bed) {
        // Each call adds a new subscription to the shared disposable; the second observeOn is
        // needed because the harvest branch emits on a computation thread.
        disposable.add(myPlantRepository.getMyPlantsForBed(bed, prefsUtil.getMyPlantSortOrder(), prefsUtil.isMyPlantSortOrderAscending())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .flatMap(this::maybeSortMyPlants)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMyPlantsLoaded, this::onMyPlantsLoadError));
    }

    public LiveData<List<SortOption>> getSortOptions() {
        return sortOptions;
    }

    public MutableLiveData<Event<Plant>> getPlantData() {
        return plantData;
    }

    public LiveData<Resource<Bed>> getBed() {
        return bedData;
    }

    private SortOption applySortOrder(SortOption sortOption) {
        int currentOrderSort = prefsUtil.getMyPlantSortOrder();
        int sortOrder;
        // 1 = ascending, 2 = descending, 0 = not the active sort option
        if (currentOrderSort == sortOption.getSortId()) {
            sortOrder = prefsUtil.isMyPlantSortOrderAscending()
                    ? 1
                    : 2;
        } else {
            sortOrder = 0;
        }
        sortOption.setOrder(sortOrder);
        return sortOption;
    }

    private void refreshSortOptions() {
        // Builds the four options in a fixed order, marks each with applySortOrder and publishes
        // them as one list.
        disposable.add(Observable.fromArray(
                new SortOption(Constants.SORT_MY_PLANTS_ALPHABETICAL, getApplication().getString(R.string.name)),
                new SortOption(Constants.SORT_MY_PLANTS_SOW_DATE, getApplication().getString(R.string.start_date)),
                new SortOption(Constants.SORT_MY_PLANTS_LAST_PLANTED, getApplication().getString(R.string.last_planted)),
                new SortOption(Constants.SORT_MY_PLANTS_HARVEST_DATE, getApplication().getString(R.string.harvest_date)))
                .map(this::applySortOrder)
                .toList()
                .subscribe(result -> sortOptions.setValue(result)));
    }

    public void loadSortOptions() {
        // Builds the options only on first use; later changes go through refreshSortOptions from
        // onSortOptionClick.
        if (sortOptions.getValue() == null) {
            refreshSortOptions();
        }
    }

    public void onSortOptionClick(SortOption sortOption) {
        // Read the stored sort id before the next line overwrites it, because the direction toggle
        // below compares against the previous choice.
        int previousSortOption = prefsUtil.getMyPlantSortOrder();
        prefsUtil.applyMyPlantsSortOrder(sortOption.getSortId());
        // Tapping the active option flips its direction, while any other option starts out
        // descending; for example, alphabetical ascending tapped again becomes descending, and
        // tapping sow date then gives sow date descending.
        prefsUtil.applyMyPlantsSortOrderAscending(previousSortOption == sortOption.getSortId() && !prefsUtil.isMyPlantSortOrderAscending());
        // Reloads the plants with the new preferences, then rebuilds the options so the view shows
        // the new active option and direction.
        refreshMyPlants();
        refreshSortOptions();
    }

    public MyPlant createMyPlant(Plant plant, Bed bed) {
        return gardener.plant(plant, bed);
    }

    public void recoverMyPlant() {
        // Does nothing if no plant was deleted; the field is not reset, so repeated calls pass the
        // same plant to recovery.
        if (deletedMyPlant != null) {
            recovery.recoverMyPlant(deletedMyPlant);
        }
    }

    public void updateMyPlant(MyPlant myPlant) {
        myPlantRepository.updateMyPlant(myPlant);
    }

    private void onWaterMyPlantsSuccess(List<MyPlant> myPlants) {
        // Reloads the list so the watered state appears before the confirmation message is posted.
        refreshMyPlants();
        message.setValue(new Event<>(getApplication().getString(R.string.watered_all)));
    }

    public void showPlant(MyPlant myPlant) {
        // Looks up the plant through the MyPlant's parse object and plant type; success posts it
        // to plantData, failure posts a type-specific message.
        disposable.add(plantRepository.getPlant(myPlant.getParseObject(), myPlant.getPlantType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlantLoaded, e -> onShowPlantError(myPlant, e)));
    }

    private void onShowPlantError(MyPlant myPlant, Throwable e) {
        message.setValue(new Event<>(getErrorMessageForPlantType(myPlant.getPlantType())));
    }

    private void onPlantLoaded(Plant plant) {
        plantData.setValue(new Event<>(plant));
    }

    private String getErrorMessageForPlantType(int plantType) {
        switch (plantType) {
            case Constants.FLOWER_TYPE:
                return getApplication().getString(R.string.error_flower_not_found);
            case Constants.VEGETABLE_TYPE:
                return getApplication().getString(R.string.error_vegetable_not_found);
            case Constants.HERB_TYPE:
                return getApplication().getString(R.string.error_herb_not_found);
            case Constants.FRUIT_TYPE:
                return getApplication().getString(R.string.error_fruit_not_found);
            // Any type outside the four known constants falls back to the generic not-loaded
            // message.
            default:
                return getApplication().getString(R.string.error_plant_not_loaded);
        }
    }

    public void sortMyPlants(int sortOption) {
        // Changes only the sort id, keeping the stored direction, and unlike onSortOptionClick it
        // does not rebuild sortOptions.
        prefsUtil.applyMyPlantsSortOrder(sortOption);
        loadMyPlantsForBed(bed);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposes every pending load, watering and plant lookup so no callback touches LiveData
        // after the ViewModel is gone.
        disposable.clear();
    }
}
