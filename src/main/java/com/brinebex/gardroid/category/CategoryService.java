/*
 * Declares lookups that return the plants matching one growing criterion, with a method for each
 * of vegetables, herbs, fruits, flowers and the user's custom plants. The callback methods report
 * one list of Plant, or an error, through APIListCallback. The methods that return Observable
 * deliver the list as a stream instead. A caller that needs every type makes one call per type.
 */
package com.brinebex.gardroid.category;

import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIListCallback;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The plants of every type, catalogue and custom, that fall in a category. Each call answers with
 * the plants of one type.
 */
public interface CategoryService {

    /**
     * minDay and maxDay are passed unchanged to the source that answers, so that source decides
     * whether the bounds are inclusive.
     */
    void retrieveVegetablesBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback);
    void retrieveHerbsBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback);
    void retrieveFruitsBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback);
    void retrieveFlowersBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback);
    void retrieveCustomPlantsBetweenDays(int minDay, int maxDay, APIListCallback<Plant> callback);

    /**
     * The sources answer zone lookups. The hardiness Observables below instead compare
     * getHardiness for equality on the device.
     */
    void retrieveVegetablesForHardinessZone(int hardinessZone, APIListCallback<Plant> callback);
    void retrieveHerbsForHardinessZone(int hardinessZone, APIListCallback<Plant> callback);
    void retrieveFruitsForHardinessZone(int hardinessZone, APIListCallback<Plant> callback);
    void retrieveFlowersForHardinessZone(int hardinessZone, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForHardinessZone(int hardinessZone, APIListCallback<Plant> callback);

    void retrieveVegetablesForMonth(int month, APIListCallback<Plant> callback);
    void retrieveHerbsForMonth(int month, APIListCallback<Plant> callback);
    void retrieveFruitsForMonth(int month, APIListCallback<Plant> callback);
    void retrieveFlowersForMonth(int month, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForMonth(int month, APIListCallback<Plant> callback);

    /**
     * ph is an int, so these methods cannot express a fractional pH.
     */
    void retrieveVegetablesForPH(int ph, APIListCallback<Plant> callback);
    void retrieveHerbsForPH(int ph, APIListCallback<Plant> callback);
    void retrieveFruitsForPH(int ph, APIListCallback<Plant> callback);
    void retrieveFlowersForPH(int ph, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForPH(int ph, APIListCallback<Plant> callback);

    void retrieveVegetablesForSoilType(int soilType, APIListCallback<Plant> callback);
    void retrieveHerbsForSoilType(int soilType, APIListCallback<Plant> callback);
    void retrieveFruitsForSoilType(int soilType, APIListCallback<Plant> callback);
    void retrieveFlowersForSoilType(int soilType, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForSoilType(int soilType, APIListCallback<Plant> callback);

    /**
     * sunny is passed through as given. The answering source decides which plants each value
     * selects.
     */
    void retrieveVegetablesForSun(boolean sunny, APIListCallback<Plant> callback);
    void retrieveHerbsForSun(boolean sunny, APIListCallback<Plant> callback);
    void retrieveFruitsForSun(boolean sunny, APIListCallback<Plant> callback);
    void retrieveFlowersForSun(boolean sunny, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForSun(boolean sunny, APIListCallback<Plant> callback);

    void retrieveVegetablesForWater(int water, APIListCallback<Plant> callback);
    void retrieveHerbsForWater(int water, APIListCallback<Plant> callback);
    void retrieveFruitsForWater(int water, APIListCallback<Plant> callback);
    void retrieveFlowersForWater(int water, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForWater(int water, APIListCallback<Plant> callback);

    /**
     * location is one of the Constants plant location codes. In CategoryServiceImpl the catalogue
     * types are filtered on the device, and an unknown code gives an empty list rather than an
     * error.
     */
    void retrieveVegetablesForLocation(int location, APIListCallback<Plant> callback);
    void retrieveHerbsForLocation(int location, APIListCallback<Plant> callback);
    void retrieveFruitsForLocation(int location, APIListCallback<Plant> callback);
    void retrieveFlowersForLocation(int location, APIListCallback<Plant> callback);
    void retrieveCustomPlantsForLocation(int location, APIListCallback<Plant> callback);

    /**
     * In CategoryServiceImpl each of these emits one list and then completes, and the fetch runs
     * again for every subscription.
     */
    Observable<List<Plant>> getVegetablesForHardiness(int hardiness);
    Observable<List<Plant>> getHerbsForHardiness(int hardiness);
    Observable<List<Plant>> getFruitsForHardiness(int hardiness);
    Observable<List<Plant>> getFlowersForHardiness(int hardiness);
    Observable<List<Plant>> getCustomPlantsForHardiness(int hardiness);

    /**
     * A plant matches when week is contained in its getLastFrostIn values; a plant with none never
     * matches. Neither last-frost group has a custom plant method.
     */
    Observable<List<Plant>> getVegetablesForWeekLastFrostInside(int week);
    Observable<List<Plant>> getHerbsForWeekLastFrostInside(int week);
    Observable<List<Plant>> getFruitsForWeekLastFrostInside(int week);
    Observable<List<Plant>> getFlowersForWeekLastFrostInside(int week);

    /**
     * The same test as above, against getLastFrostOut instead.
     */
    Observable<List<Plant>> getVegetablesForWeekLastFrostOutside(int week);
    Observable<List<Plant>> getHerbsForWeekLastFrostOutside(int week);
    Observable<List<Plant>> getFruitsForWeekLastFrostOutside(int week);
    Observable<List<Plant>> getFlowersForWeekLastFrostOutside(int week);
}
