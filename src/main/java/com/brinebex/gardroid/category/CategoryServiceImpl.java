/*
 * Implements the category lookups by sending each one to a source and adapting that source's typed
 * callback to a callback of Plant. The criteria the API service answers directly pass through
 * asPlants. The location, hardiness and last-frost lookups for catalogue types fetch the whole
 * list of a type and filter it on the device with filtered. The Observable lookups wrap such a
 * fetch in Observable.create and connect the callback to the emitter through EmittingCallback, so
 * nothing is fetched until something subscribes.
 */
package com.brinebex.gardroid.category;

import com.brinebex.gardroid.customplant.CustomPlantService;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Predicate;

/**
 * Catalogue plants come from the API service, custom plants from the device.
 */
public class CategoryServiceImpl implements CategoryService {

    /**
     * Answers every catalogue type: vegetables, herbs, fruits and flowers.
     */
    private final APIService apiService;
    /**
     * Answers every custom plant lookup, including location, which it filters itself.
     */
    private final CustomPlantService customPlantService;

    @Inject
    public CategoryServiceImpl(APIService apiService, CustomPlantService customPlantService) {
        this.apiService = apiService;
        this.customPlantService = customPlantService;
    }

    /**
     * Passes a list of one plant type on as a list of plants.
     */
    private static <T extends Plant> APIListCallback<T> asPlants(APIListCallback<Plant> callback) {
        // A List of a Plant subtype is not a List of Plant in Java generics, so each success is
        // copied into a new ArrayList of Plant. The caller receives that copy, not the source's
        // list.
        return new APIListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                callback.onSuccess(new ArrayList<>(list));
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
    }

    /**
     * Passes on, as plants, only those that pass the test.
     */
    private static <T extends Plant> APIListCallback<T> filtered(Predicate<Plant> test, APIListCallback<Plant> callback) {
        return new APIListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                // A fresh list on every success. An empty input, or one where nothing passes, is
                // still reported as a success with an empty list.
                List<Plant> results = new ArrayList<>();
                // RxJava's Predicate declares that test may throw any Throwable, so it must be
                // caught. The first failure stops the filtering and is reported as an error, and
                // the return keeps onSuccess from following onError.
                try {
                    for (T plant : list) {
                        if (test.test(plant)) {
                            results.add(plant);
                        }
                    }
                } catch (Throwable throwable) {
                    callback.onError(new Exception(throwable));
                    return;
                }
                callback.onSuccess(results);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
    }

    /**
     * Each code is checked against its own plant flag. Any other code matches nothing, so a
     * location lookup with an unknown code ends in an empty success.
     */
    private static boolean isAtLocation(Plant plant, int location) {
        switch (location) {
            case Constants.PLANT_LOCATION_INDOORS:
                return plant.isIndoors();
            case Constants.PLANT_LOCATION_OUTDOORS:
                return plant.isOutdoors();
            case Constants.PLANT_LOCATION_CONTAINER:
                return plant.isContainer();
            default:
                return false;
        }
    }

    /**
     * Emits one list, then completes.
     */
    private static class EmittingCallback implements APIListCallback<Plant> {
        private final ObservableEmitter<List<Plant>> emitter;

        EmittingCallback(ObservableEmitter<List<Plant>> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(List<Plant> list) {
            // onNext must come before onComplete; once the emitter has completed, a later item
            // would be dropped. An emitter whose subscriber has already disposed ignores both
            // calls.
            emitter.onNext(list);
            emitter.onComplete();
        }

        @Override
        public void onError(Exception e) {
            emitter.onError(e);
        }
    }

    @Override
    public void retrieveVegetablesBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback) {
        // The callback is wrapped only to change the list's element type; minDay and maxDay reach
        // the API service unchanged.
        apiService.retrieveVegetablesBetweenDays(minDay, maxDay, asPlants(callback));
    }

    @Override
    public void retrieveHerbsBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsBetweenDays(minDay, maxDay, asPlants(callback));
    }

    @Override
    public void retrieveFruitsBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsBetweenDays(minDay, maxDay, asPlants(callback));
    }

    @Override
    public void retrieveFlowersBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersBetweenDays(minDay, maxDay, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback) {
        // Custom plants use the same wrapper, but the custom plant service answers them.
        customPlantService.retrieveCustomPlantsBetweenDays(minDay, maxDay, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForHardinessZone(int hardinessZone, APIListCallback<Plant> callback) {
        // Zone lookups follow the same pattern: the API service answers catalogue types and the
        // custom plant service answers custom plants.
        apiService.retrieveVegetablesForHardinessZone(hardinessZone, asPlants(callback));
    }

    @Override
    public void retrieveHerbsForHardinessZone(int hardinessZone, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsForHardinessZone(hardinessZone, asPlants(callback));
    }

    @Override
    public void retrieveFruitsForHardinessZone(int hardinessZone, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsForHardinessZone(hardinessZone, asPlants(callback));
    }

    @Override
    public void retrieveFlowersForHardinessZone(int hardinessZone, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersForHardinessZone(hardinessZone, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsForHardinessZone(int hardinessZone, APIListCallback<Plant> callback) {
        customPlantService.retrieveCustomPlantsForHardinessZone(hardinessZone, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForMonth(int month, APIListCallback<Plant> callback) {
        apiService.retrieveVegetablesForMonth(month, asPlants(callback));
    }

    @Override
    public void retrieveHerbsForMonth(int month, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsForMonth(month, asPlants(callback));
    }

    @Override
    public void retrieveFruitsForMonth(int month, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsForMonth(month, asPlants(callback));
    }

    @Override
    public void retrieveFlowersForMonth(int month, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersForMonth(month, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsForMonth(int month, APIListCallback<Plant> callback) {
        customPlantService.retrieveCustomPlantsForMonth(month, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForPH(int ph, APIListCallback<Plant> callback) {
        apiService.retrieveVegetablesForPH(ph, asPlants(callback));
    }

    @Override
    public void retrieveHerbsForPH(int ph, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsForPH(ph, asPlants(callback));
    }

    @Override
    public void retrieveFruitsForPH(int ph, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsForPH(ph, asPlants(callback));
    }

    @Override
    public void retrieveFlowersForPH(int ph, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersForPH(ph, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsForPH(int ph, APIListCallback<Plant> callback) {
        customPlantService.retrieveCustomPlantsForPH(ph, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForSoilType(int soilType, APIListCallback<Plant> callback) {
        apiService.retrieveVegetablesForSoilType(soilType, asPlants(callback));
    }

    @Override
    public void retrieveHerbsForSoilType(int soilType, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsForSoilType(soilType, asPlants(callback));
    }

    @Override
    public void retrieveFruitsForSoilType(int soilType, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsForSoilType(soilType, asPlants(callback));
    }

    @Override
    public void retrieveFlowersForSoilType(int soilType, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersForSoilType(soilType, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsForSoilType(int soilType, APIListCallback<Plant> callback) {
        customPlantService.retrieveCustomPlantsForSoilType(soilType, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForSun(boolean sunny, APIListCallback<Plant> callback) {
        apiService.retrieveVegetablesForSun(sunny, asPlants(callback));
    }

    @Override
    public void retrieveHerbsForSun(boolean sunny, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsForSun(sunny, asPlants(callback));
    }

    @Override
    public void retrieveFruitsForSun(boolean sunny, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsForSun(sunny, asPlants(callback));
    }

    @Override
    public void retrieveFlowersForSun(boolean sunny, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersForSun(sunny, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsForSun(boolean sunny, APIListCallback<Plant> callback) {
        customPlantService.retrieveCustomPlantsForSun(sunny, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForWater(int water, APIListCallback<Plant> callback) {
        apiService.retrieveVegetablesForWater(water, asPlants(callback));
    }

    @Override
    public void retrieveHerbsForWater(int water, APIListCallback<Plant> callback) {
        apiService.retrieveHerbsForWater(water, asPlants(callback));
    }

    @Override
    public void retrieveFruitsForWater(int water, APIListCallback<Plant> callback) {
        apiService.retrieveFruitsForWater(water, asPlants(callback));
    }

    @Override
    public void retrieveFlowersForWater(int water, APIListCallback<Plant> callback) {
        apiService.retrieveFlowersForWater(water, asPlants(callback));
    }

    @Override
    public void retrieveCustomPlantsForWater(int water, APIListCallback<Plant> callback) {
        customPlantService.retrieveCustomPlantsForWater(water, asPlants(callback));
    }

    @Override
    public void retrieveVegetablesForLocation(int location, APIListCallback<Plant> callback) {
        // The whole vegetable list is fetched and filtered on the device by the plant's location
        // flag. For example, with the indoors code only plants whose isIndoors is true are passed
        // on.
        apiService.retrieveVegetables(filtered(plant -> isAtLocation(plant, location), callback));
    }

    @Override
    public void retrieveHerbsForLocation(int location, APIListCallback<Plant> callback) {
        apiService.retrieveHerbs(filtered(plant -> isAtLocation(plant, location), callback));
    }

    @Override
    public void retrieveFruitsForLocation(int location, APIListCallback<Plant> callback) {
        apiService.retrieveFruits(filtered(plant -> isAtLocation(plant, location), callback));
    }

    @Override
    public void retrieveFlowersForLocation(int location, APIListCallback<Plant> callback) {
        apiService.retrieveFlowers(filtered(plant -> isAtLocation(plant, location), callback));
    }

    @Override
    public void retrieveCustomPlantsForLocation(int location, APIListCallback<Plant> callback) {
        // Unlike the catalogue types, custom plants are not filtered here. The location code goes
        // straight to the custom plant service.
        customPlantService.retrieveCustomPlantsForLocation(location, asPlants(callback));
    }

    @Override
    public Observable<List<Plant>> getVegetablesForHardiness(int hardiness) {
        // The full list is fetched once per subscription and kept only where getHardiness equals
        // hardiness exactly. For example, hardiness 5 keeps plants of 5 and drops those of 4 or 6.
        return Observable.create(emitter -> apiService.retrieveVegetables(filtered(
                plant -> plant.getHardiness() == hardiness, new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getHerbsForHardiness(int hardiness) {
        return Observable.create(emitter -> apiService.retrieveHerbs(filtered(
                plant -> plant.getHardiness() == hardiness, new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getFruitsForHardiness(int hardiness) {
        return Observable.create(emitter -> apiService.retrieveFruits(filtered(
                plant -> plant.getHardiness() == hardiness, new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getFlowersForHardiness(int hardiness) {
        return Observable.create(emitter -> apiService.retrieveFlowers(filtered(
                plant -> plant.getHardiness() == hardiness, new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getCustomPlantsForHardiness(int hardiness) {
        // The custom plant service already returns an Observable. map copies each emitted list
        // into an ArrayList of Plant to match the declared type.
        return customPlantService.loadCustomPlantsForHardiness(hardiness).map(ArrayList::new);
    }

    @Override
    public Observable<List<Plant>> getVegetablesForWeekLastFrostInside(int week) {
        // The null check lets plants without last-frost data fail the test instead of throwing,
        // which filtered would turn into an error for the whole list. For example, week 3 keeps a
        // plant whose getLastFrostIn contains 3.
        return Observable.create(emitter -> apiService.retrieveVegetables(filtered(
                plant -> plant.getLastFrostIn() != null && plant.getLastFrostIn().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getHerbsForWeekLastFrostInside(int week) {
        return Observable.create(emitter -> apiService.retrieveHerbs(filtered(
                plant -> plant.getLastFrostIn() != null && plant.getLastFrostIn().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getFruitsForWeekLastFrostInside(int week) {
        return Observable.create(emitter -> apiService.retrieveFruits(filtered(
                plant -> plant.getLastFrostIn() != null && plant.getLastFrostIn().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getFlowersForWeekLastFrostInside(int week) {
        return Observable.create(emitter -> apiService.retrieveFlowers(filtered(
                plant -> plant.getLastFrostIn() != null && plant.getLastFrostIn().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getVegetablesForWeekLastFrostOutside(int week) {
        // The same filter as the inside lookups, but against getLastFrostOut. A plant without
        // outside data is dropped, not reported as an error.
        return Observable.create(emitter -> apiService.retrieveVegetables(filtered(
                plant -> plant.getLastFrostOut() != null && plant.getLastFrostOut().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getHerbsForWeekLastFrostOutside(int week) {
        return Observable.create(emitter -> apiService.retrieveHerbs(filtered(
                plant -> plant.getLastFrostOut() != null && plant.getLastFrostOut().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getFruitsForWeekLastFrostOutside(int week) {
        return Observable.create(emitter -> apiService.retrieveFruits(filtered(
                plant -> plant.getLastFrostOut() != null && plant.getLastFrostOut().contains(week),
                new EmittingCallback(emitter))));
    }

    @Override
    public Observable<List<Plant>> getFlowersForWeekLastFrostOutside(int week) {
        // Like every last-frost lookup, this one fetches the whole type list on each subscription,
        // so repeated subscriptions fetch it again each time.
        return Observable.create(emitter -> apiService.retrieveFlowers(filtered(
                plant -> plant.getLastFrostOut() != null && plant.getLastFrostOut().contains(week),
                new EmittingCallback(emitter))));
    }
}
