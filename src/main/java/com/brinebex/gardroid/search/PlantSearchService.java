/*
 * One method per catalogue kind; each takes the query text and emits that kind's matching items as
 * a list on an RxJava Observable.
 */
package com.brinebex.gardroid.search;

import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Vegetable;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Searches the catalogue by the start of a plant's name.
 */
public interface PlantSearchService {

    Observable<List<Vegetable>> searchVegetables(String query);

    Observable<List<Fruit>> searchFruits(String query);

    Observable<List<Flower>> searchFlowers(String query);

    Observable<List<Herb>> searchHerbs(String query);
}
