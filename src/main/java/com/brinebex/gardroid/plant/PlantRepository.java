/*
 * Gathers plant data from the plant, custom-plant, search and favourite sources and hands it to
 * callers either as RxJava Observables or as Resource-wrapped LiveData. Multi-category reads build
 * one stream per category, zip them, and merge the lists into a single sorted list through
 * bundlePlants. Single-plant requests and month queries write loading, success or error states
 * into two shared LiveData fields, so every observer of one of those fields sees the latest
 * request's result. User preferences decide whether month queries use favourites and whether text
 * searches also match botanical names.
 */
package com.brinebex.gardroid.plant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.category.CategoryRepository;
import com.brinebex.gardroid.customplant.CustomPlantService;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.database.FavouriteDataSource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.plant.detail.PlantRequest;
import com.brinebex.gardroid.search.PlantSearchService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class PlantRepository {
    private final FavouriteRepository favouriteRepository;
    private final PlantService plantService;
    private final CustomPlantService customPlantService;
    private final CategoryRepository categoryRepository;
    private final PlantSearchService plantSearchService;
    private final PrefsUtil prefsUtil;
    /**
     * Single LiveData returned by getPlantsForMonth; each favourite or category load overwrites
     * its value.
     */
    private final MutableLiveData<Resource<List<? extends Plant>>> monthPlantData;
    /**
     * Shared callback for getPlant(PlantRequest). It writes into plantData, which the constructor
     * assigns before any request can reach it. Because of the wildcard type, call sites cast it to
     * the raw APIObjectCallback.
     */
    private APIObjectCallback<? extends Plant> plantCallback = new APIObjectCallback<Plant>() {
        @Override
        public void onError(Exception e) {
            // The exception is dropped, so observers always get this fixed message.
            plantData.setValue(Resource.error("No plant found", null));
        }

        @Override
        public void onSuccess(Plant plant) {
            plantData.setValue(Resource.success(plant));
        }
    };
    private MutableLiveData<Resource<Plant>> plantData;

    @Inject
    public PlantRepository(PlantService plantService, CustomPlantService customPlantService, CategoryRepository categoryRepository, PlantSearchService plantSearchService, PrefsUtil prefsUtil, FavouriteDataSource favouriteDataSource) {
        this.plantService = plantService;
        this.customPlantService = customPlantService;
        this.categoryRepository = categoryRepository;
        this.plantSearchService = plantSearchService;
        this.prefsUtil = prefsUtil;
        // Built here rather than injected, and given this repository itself, so the two objects
        // refer to each other.
        this.favouriteRepository = new FavouriteRepository(favouriteDataSource, this);
        this.monthPlantData = new MutableLiveData<>();
        this.plantData = new MutableLiveData<>();
    }

    @SafeVarargs
    final List<Plant> bundlePlants(List<? extends Plant>... plants) {
        List<Plant> allPlants = new ArrayList<>();
        for (List<? extends Plant> plantList : plants) {
            allPlants.addAll(plantList);
        }
        Collections.sort(allPlants);
        return allPlants;
    }

    /**
     * Only plant fields are lowercased here, so the query must already be lowercase. For example,
     * "bas" matches the local name "Basil" but "Bas" would not.
     */
    private boolean filterPlant(Plant plant, String query) {
        return prefsUtil.includeBotanicalSearch() ?
                plant.getPlantLocal().getName().toLowerCase().contains(query) || plant.getBotanic().toLowerCase().contains(query)
                : plant.getPlantLocal().getName().toLowerCase().contains(query);
    }

    // Getting all plant data

    public Observable<List<Plant>> getAllPlants(boolean includeOOS) {
        // The includeOOS flag is passed to every category loader.
        Observable<List<? extends Plant>> vegetables = plantService.loadVegetables(includeOOS)
                .map(v -> (List<? extends Plant>) v);
        Observable<List<? extends Plant>> herbs = plantService.loadHerbs(includeOOS)
                .map(h -> (List<? extends Plant>) h);
        Observable<List<? extends Plant>> fruits = plantService.loadFruits(includeOOS)
                .map(f -> (List<? extends Plant>) f);
        Observable<List<? extends Plant>> flowers = plantService.loadFlowers(includeOOS)
                .map(f -> (List<? extends Plant>) f);
        // Observable.just takes a value that is already computed, so custom plants load when
        // getAllPlants is called, not on subscription.
        Observable<List<? extends Plant>> custom = Observable.just(
                customPlantService.loadCustomPlants()
        ).map(c -> (List<? extends Plant>) c);
        // zip emits only after all five sources have emitted. If one completes empty, no list is
        // produced, and an error from any source ends the stream.
        return Observable.zip(vegetables, herbs, fruits, flowers, custom,
                (vegetableList, herbList, fruitList, flowerList, customList) ->
                        bundlePlants(vegetableList, herbList, fruitList, flowerList, customList));
    }

    // Getting a single plant

    public LiveData<Resource<Plant>> getPlant(PlantRequest request) {
        // Observers see loading until the callback fires. A type with no case below, such as a
        // custom plant, leaves the state at loading.
        plantData.setValue(Resource.loading(null));
        // 0 = vegetable, 1 = herb, 2 = fruit, 4 = flower
        switch (request.getPlantType()) {
            case Constants.VEGETABLE_TYPE:
                // The raw cast lets the wildcard-typed callback be passed as the service's typed
                // parameter.
                plantService.retrieveVegetable(request.getPlantId(), (APIObjectCallback) plantCallback);
                break;
            case Constants.HERB_TYPE:
                plantService.retrieveHerb(request.getPlantId(), (APIObjectCallback) plantCallback);
                break;
            case Constants.FRUIT_TYPE:
                plantService.retrieveFruit(request.getPlantId(), (APIObjectCallback) plantCallback);
                break;
            case Constants.FLOWER_TYPE:
                plantService.retrieveFlower(request.getPlantId(), (APIObjectCallback) plantCallback);
                break;
        }
        return plantData;
    }

    public Observable<Plant> getPlant(String plantId, int plantType) {
        Observable<? extends Plant> response;

        // 0 = vegetable, 1 = herb, 2 = fruit, 3 = custom plant, 4 = flower
        switch (plantType) {
            case Constants.VEGETABLE_TYPE -> response = plantService.loadVegetable(plantId);
            case Constants.HERB_TYPE -> response = plantService.loadHerb(plantId);
            case Constants.FRUIT_TYPE -> response = plantService.loadFruit(plantId);
            // Runs on subscription. A null result completes the Maybe empty, so nothing is
            // emitted, and a thrown exception becomes an error.
            case Constants.CUSTOM_PLANT_TYPE -> response = Maybe.fromCallable(() -> loadCustomPlantFor(plantId))
                            .toObservable();
            case Constants.FLOWER_TYPE -> response = plantService.loadFlower(plantId);
            default -> {
                // An unknown type makes this method return null rather than an Observable, so
                // callers must check for it, unlike getPlants.
                response = null;
            }
        }

        return response == null ? null : response.map(plant -> (Plant) plant);
    }

    private CustomPlant loadCustomPlantFor(String plantId) throws Exception {
        return customPlantService.loadCustomPlant(plantId);
    }

    public Observable<Plant> getPlant(Favourite favourite) {
        // The favourite's id and plant type select the plant exactly as the two-argument overload
        // does.
        return getPlant(favourite.getId(), favourite.getPlantType());
    }

    public Observable<List<Plant>> getPlants(int plantType) {
        Observable<? extends List<? extends Plant>> response;

        // 0 = vegetables, 1 = herbs, 2 = fruits, 3 = custom plants, 4 = flowers
        switch (plantType) {
            // Category loads here always pass true for includeOOS.
            case Constants.VEGETABLE_TYPE -> response = plantService.loadVegetables(true);
            case Constants.HERB_TYPE -> response = plantService.loadHerbs(true);
            case Constants.FRUIT_TYPE -> response = plantService.loadFruits(true);
            case Constants.FLOWER_TYPE -> response = plantService.loadFlowers(true);
            // Loaded eagerly at call time, as in getAllPlants.
            case Constants.CUSTOM_PLANT_TYPE -> response = Observable.just(customPlantService.loadCustomPlants());
            default -> {
                response = null;
            }
        }

        // An unknown type gives an Observable that completes without emitting.
        return response == null ? Observable.empty() : response.map(p -> (List<Plant>) p);

    }

    // Getting plants by month
    public LiveData<Resource<List<? extends Plant>>> getPlantsForMonth(int month) {
        // The preference picks the source, but either path reports into monthPlantData.
        if (prefsUtil.showFavouritesOnHomeScreen()) {
            loadFavouritesForMonth(month);
        } else {
            loadPlantsForMonth(month);
        }
        return monthPlantData;
    }

    public void loadPlantsForMonth(int month) {
        // The callback writes with LiveData's setValue, which has to be called on the main thread.
        CategoryRepository.LoadPlantsForMonthTask task = new CategoryRepository.LoadPlantsForMonthTask(new APIListCallback<Plant>() {
            @Override
            public void onSuccess(List<Plant> data) {
                monthPlantData.setValue(Resource.success(data));
            }

            @Override
            public void onError(Exception e) {
                monthPlantData.setValue(Resource.error(e.getMessage(), null));
            }
        });
        task.execute(month);
    }

    /**
     * Repeats the loading step without returning anything, so observers of the LiveData returned
     * earlier get the new value.
     */
    public void refreshPlantsForMonth(int month) {
        if (prefsUtil.showFavouritesOnHomeScreen()) {
            loadFavouritesForMonth(month);
        } else {
            loadPlantsForMonth(month);
        }
    }

    private void loadFavouritesForMonth(int month) {
        // Flattens each emitted favourites list, keeps plants sown or planted in the month, and
        // sorts them by natural order. toSortedList emits only when the source completes. Work
        // runs on the io scheduler and the result comes back on the main thread for setValue. For
        // month 3, a favourite is kept if its sow months contain 3, even when its plant months do
        // not.
        favouriteRepository.getFavouritePlants()
                .flatMapIterable(p -> p)
                .filter(p -> isPlantInMonth(month, p))
                .toSortedList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setMonthFavourites, this::reportMonthFavouritesError);
    }

    /**
     * Both result handlers replace the whole month state, so a later load replaces any earlier
     * list or error.
     */
    void setMonthFavourites(List<Plant> plants) {
        monthPlantData.setValue(Resource.success(plants));
    }

    void reportMonthFavouritesError(Throwable error) {
        monthPlantData.setValue(Resource.error(error.getMessage(), null));
    }

    private static boolean isPlantInMonth(int month, Plant p) {
        // A null month list counts as no match, so a plant with both lists null is never shown.
        return (p.getSowMonths() != null && p.getSowMonths().contains(month)) || (p.getPlantMonths() != null && p.getPlantMonths().contains(month));
    }

    public Observable<List<Plant>> searchByMatchingQuery(List<Plant> plants, String query) {
        // The query is lowercased once here, so filterPlant compares lowercase on both sides.
        String search = query.toLowerCase();

        // toList always emits one list, which is empty when nothing matches.
        return Observable.just(plants)
                .flatMapIterable(plantList -> plantList)
                .filter(plant -> matchesQuery(search, plant))
                .toList()
                .toObservable();
    }

    private boolean matchesQuery(String query, Plant plant) {
        return filterPlant(plant, query);
    }

    public Observable<List<Plant>> searchPlants(String query) {
        // Each search service receives the query unchanged; any case handling is up to those
        // services.
        Observable<List<? extends Plant>> vegetables = plantSearchService.searchVegetables(query)
                .map(v -> (List<? extends Plant>) v);
        Observable<List<? extends Plant>> herbs = plantSearchService.searchHerbs(query)
                .map(h -> (List<? extends Plant>) h);
        Observable<List<? extends Plant>> fruits = plantSearchService.searchFruits(query)
                .map(f -> (List<? extends Plant>) f);
        Observable<List<? extends Plant>> flowers = plantSearchService.searchFlowers(query)
                .map(f -> (List<? extends Plant>) f);
        // Custom plants are searched eagerly when searchPlants is called.
        Observable<List<? extends Plant>> customPlants = Observable.just(customPlantService.searchCustomPlants(query))
                .map(cp -> (List<? extends Plant>) cp);

        // The same zip rule applies: one merged, sorted list only after all five searches have
        // emitted.
        return Observable.zip(vegetables, herbs, fruits, flowers, customPlants,
                (vegetableList, herbList, fruitList, flowerList, customList) ->
                        bundlePlants(vegetableList, herbList, fruitList, flowerList, customList));
    }
}
