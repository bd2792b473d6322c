/*
 * Provides one RxJava mapping function whose behaviour is picked by an integer fixed at
 * construction. Most ids only cast the value to List. Two ids flatten a list into an Observable of
 * its items, five convert one concrete plant class through CompanionRepository, and one unwraps an
 * Optional. Id 10 and any unknown id hand a Pair to PlantsViewModel.toPlantWithFavourite.
 */
package com.brinebex.gardroid.plant;

import androidx.core.util.Pair;

import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.plant.companion.CompanionRepository;
import com.brinebex.gardroid.plant.list.PlantsViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * One mapping function shared by several streams. kind alone chooses the mapping, so
 * callers must pass the id that matches their input type; a mismatch throws ClassCastException.
 */
public final class PlantRepositoryMapper implements Function {
    public final int kind;

    public PlantRepositoryMapper(int kind) {
        this.kind = kind;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object value) {
        // Ids 0 to 9, 11 and 20 return the value unchanged. The cast to a raw List checks only
        // that the value is a List, not its element type, and a null passes through.
        switch (this.kind) {
            case 0:
                return (List) value;
            case 1:
                return (List) value;
            case 2:
                return (List) value;
            case 3:
                return (List) value;
            case 4:
                return (List) value;
            case 5:
                return (List) value;
            case 6:
                return (List) value;
            case 7:
                return (List) value;
            case 8:
                return (List) value;
            case 9:
                return (List) value;
            // An id outside 0 to 20 is not rejected and lands here, so its value must be a Pair or
            // the cast throws ClassCastException.
            case 10:
            default:
                return PlantsViewModel.toPlantWithFavourite((Pair) value);
            case 11:
                return (List) value;
            case 12:
                // Ids 12 and 13 wrap the list in an Observable that emits its elements one by one,
                // which suits flatMap-style operators.
                return Observable.fromIterable((List) value);
            case 13:
                return Observable.fromIterable((List) value);
            case 14:
                // Ids 14 to 18 each cast to one concrete plant class and convert it through
                // CompanionRepository, so the id must match the class of the incoming value.
                return CompanionRepository.plantFromVegetable((Vegetable) value);
            case 15:
                return CompanionRepository.plantFromHerb((Herb) value);
            case 16:
                return CompanionRepository.plantFromFruit((Fruit) value);
            case 17:
                return CompanionRepository.plantFromFlower((Flower) value);
            case 18:
                return CompanionRepository.plantFromCustomPlant((CustomPlant) value);
            case 19:
                // Id 19 passes on the value held by the Optional wrapper.
                return ((Optional) value).get();
            case 20:
                return (List) value;
        }
    }
}
