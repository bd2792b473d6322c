/*
 * Declares the plant catalogue operations for flowers, fruits, herbs and vegetables, each in a
 * reactive and a callback form. Every type has a lookup by id and a list load. The Observable
 * forms return streams for the caller to subscribe to, while the retrieve forms deliver results to
 * an APIObjectCallback or APIListCallback.
 */
package com.brinebex.gardroid.plant;

import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The plant catalogue, by type. The load methods emit, the retrieve methods call back.
 */
public interface PlantService {

    Observable<Flower> loadFlower(String flowerId);

    /**
     * The implementation decides what the filter flag selects, and every list load takes the same
     * flag.
     */
    Observable<List<Flower>> loadFlowers(boolean filter);

    Observable<Fruit> loadFruit(String fruitId);

    Observable<List<Fruit>> loadFruits(boolean filter);

    Observable<Herb> loadHerb(String herbId);

    Observable<List<Herb>> loadHerbs(boolean filter);

    Observable<Vegetable> loadVegetable(String vegetableId);

    Observable<List<Vegetable>> loadVegetables(boolean filter);

    void retrieveFlower(String id, APIObjectCallback<Flower> listener);

    void retrieveFlowers(APIListCallback<Flower> listener);

    void retrieveFruit(String id, APIObjectCallback<Fruit> listener);

    void retrieveFruits(APIListCallback<Fruit> listener);

    void retrieveHerb(String id, APIObjectCallback<Herb> listener);

    void retrieveHerbs(APIListCallback<Herb> listener);

    void retrieveVegetable(String id, APIObjectCallback<Vegetable> listener);

    void retrieveVegetables(APIListCallback<Vegetable> listener);
}
