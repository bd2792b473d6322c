/*
 * Contract for reading, searching, saving and deleting the user's own plants. It mixes three
 * styles. The load and search methods return their result directly and so block the caller, and
 * two methods return RxJava Observables. The retrieve methods do not return their results but pass
 * them to APIListCallback or APIObjectCallback.
 */
package com.brinebex.gardroid.customplant;

import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The user's own plants, kept on the device.
 */
public interface CustomPlantService {

    void deleteCustomPlant(CustomPlant customP);

    /**
     * Takes the id as a string, while retrieveCustomPlant takes a long; CustomPlantRepository does
     * the conversion.
     */
    CustomPlant loadCustomPlant(String id);

    List<CustomPlant> loadCustomPlants();

    Observable<List<CustomPlant>> loadCustomPlantsForHardiness(int hardiness);

    Observable<List<CustomPlant>> loadCustomPlantsForWeek(int week);

    void retrieveCustomPlant(long customPlantId, APIObjectCallback<CustomPlant> callback);

    void retrieveCustomPlants(APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsBetweenDays(int start, int end, APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsForHardinessZone(int hardinessZone, APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsForLocation(int location, APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsForMonth(int month, APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsForPH(int pH, APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsForSoilType(int id, APIListCallback<CustomPlant> callback);

    /**
     * Filters by a yes/no sun flag rather than by a numeric level.
     */
    void retrieveCustomPlantsForSun(boolean sunny, APIListCallback<CustomPlant> callback);

    void retrieveCustomPlantsForWater(int water, APIListCallback<CustomPlant> callback);

    void saveCustomPlant(CustomPlant customPlant);

    List<CustomPlant> searchCustomPlants(String term);
}
