/*
 * Declares lookups of a plant's companions and foes. They come either as streams keyed by plant id
 * and type, or through callbacks given a PlantRequest, and both lists can be saved for a
 * CustomPlant.
 */
package com.brinebex.gardroid.plant.companion;

import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.plant.detail.PlantRequest;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Companions and foes of a plant.
 */
public interface CompanionService {

    Observable<List<Companion>> getCompanions(String plantId, int plantType);

    Observable<List<Companion>> getFoes(String plantId, int plantType);

    void retrieveCompanions(PlantRequest request, APIListCallback<Companion> callback);

    void retrieveFoes(PlantRequest request, APIListCallback<Companion> callback);

    /**
     * Companions and foes are saved by separate calls.
     */
    void saveCompanions(CustomPlant customPlant);

    void saveFoes(CustomPlant customPlant);
}
