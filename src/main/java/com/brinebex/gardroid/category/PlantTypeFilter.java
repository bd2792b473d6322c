/*
 * RxJava Predicate that checks a plant against the stored int value, with the check picked by
 * kind. Kinds 0 to 3 cast to Flower, Herb, Vegetable and Fruit and call the matching
 * CategoryServiceImpl method, and any other kind casts to Plant and calls
 * PlantRepository.isPlantInMonth.
 */
package com.brinebex.gardroid.category;

import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.plant.PlantRepository;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Shared plant type predicate; the kind selects which check is applied.
 */
public final class PlantTypeFilter implements Predicate {
    public final int kind;
    public final int value;

    public PlantTypeFilter(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean test(Object o) {
        // Each case casts the input to its own type, so an input that is not of that type throws
        // ClassCastException instead of returning false.
        switch (kind) {
            case 0:
                return CategoryServiceImpl.isFlowerInMonth(value, (Flower) o);
            case 1:
                return CategoryServiceImpl.isHerbInMonth(value, (Herb) o);
            case 2:
                return CategoryServiceImpl.isVegetableInMonth(value, (Vegetable) o);
            case 3:
                return CategoryServiceImpl.isFruitInMonth(value, (Fruit) o);
            default:
                return PlantRepository.isPlantInMonth(value, (Plant) o);
        }
    }
}
