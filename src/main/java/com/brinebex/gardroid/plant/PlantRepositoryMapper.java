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
 * One mapping function shared by several streams. $r8$classId alone chooses the mapping, so
 * callers must pass the id that matches their input type; a mismatch throws ClassCastException.
 */
public final /* synthetic */ class PlantRepositoryMapper implements Function {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ PlantRepositoryMapper(int i) {
        this.$r8$classId = i;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                return (List) obj;
            case 1:
                return (List) obj;
            case 2:
                return (List) obj;
            case 3:
                return (List) obj;
            case 4:
                return (List) obj;
            case 5:
                return (List) obj;
            case 6:
                return (List) obj;
            case 7:
                return (List) obj;
            case 8:
                return (List) obj;
            case 9:
                return (List) obj;
            case 10:
            // Id 10, and any id not listed here, maps a Pair through
            // PlantsViewModel.toPlantWithFavourite.
            default:
                return PlantsViewModel.toPlantWithFavourite((Pair) obj);
            case 11:
                return (List) obj;
            // Ids 12 and 13 behave the same: each turns a list into an observable of its items.
            case 12:
                return Observable.fromIterable((List) obj);
            case 13:
                return Observable.fromIterable((List) obj);
            // Ids 14 to 18 convert each plant kind through CompanionRepository, one id per kind.
            case 14:
                return CompanionRepository.plantFromVegetable((Vegetable) obj);
            case 15:
                return CompanionRepository.plantFromHerb((Herb) obj);
            case 16:
                return CompanionRepository.plantFromFruit((Fruit) obj);
            case 17:
                return CompanionRepository.plantFromFlower((Flower) obj);
            case 18:
                return CompanionRepository.plantFromCustomPlant((CustomPlant) obj);
            case 19:
                return ((Optional) obj).get();
            case 20:
                return (List) obj;
        }
    }
}
