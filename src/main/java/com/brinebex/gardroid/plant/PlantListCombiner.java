/*
 * Adapts RxJava's five-argument combining function: the five emitted plant lists, taken by
 * position as vegetables, herbs, fruits, flowers and custom plants, go to the repository's
 * bundlePlants, and its return value is emitted downstream.
 */
package com.brinebex.gardroid.plant;

import io.reactivex.rxjava3.functions.Function5;

import java.util.List;

/**
 * Combines the five plant-type lists for PlantRepository. kind tells a search (0) from
 * all plants; both bundle through PlantRepository.bundlePlants.
 */
public final class PlantListCombiner implements Function5 {
    public final int kind;
    public final PlantRepository repository;

    public PlantListCombiner(PlantRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override // io.reactivex.rxjava3.functions.Function5
    public final Object apply(Object vegetables, Object herbs, Object fruits, Object flowers, Object customPlants) {
        // Both branches make the same call, so kind does not change the result. Each argument is
        // cast to a raw List, so a value that is not a list throws ClassCastException.
        switch (this.kind) {
            case 0:
                return this.repository.bundlePlants((List) vegetables, (List) herbs, (List) fruits, (List) flowers, (List) customPlants);
            default:
                return this.repository.bundlePlants((List) vegetables, (List) herbs, (List) fruits, (List) flowers, (List) customPlants);
        }
    }
}
