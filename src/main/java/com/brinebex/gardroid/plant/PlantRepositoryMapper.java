package com.brinebex.gardroid.plant;

import androidx.core.util.Pair;

import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.plant.companion.CompanionRepository;
import com.brinebex.gardroid.plant.detail.PlantViewModel;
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
                return PlantRepository.identityGetPlantsF((List) obj);
            case 1:
                return PlantRepository.identityGetPlantsE((List) obj);
            case 2:
                return PlantRepository.identityGetPlantsB((List) obj);
            case 3:
                return PlantRepository.identityGetPlants((List) obj);
            case 4:
                return PlantRepository.identityGetPlantsD((List) obj);
            case 5:
                return PlantRepository.identityAllPlantsE((List) obj);
            case 6:
                return PlantRepository.identityAllPlantsB((List) obj);
            case 7:
                return PlantRepository.identityAllPlantsC((List) obj);
            case 8:
                return PlantRepository.identityAllPlantsD((List) obj);
            case 9:
                return PlantRepository.identityAllPlantsA((List) obj);
            case 10:
            // Id 10, and any id not listed here, maps a Pair through
            // PlantsViewModel.toPlantWithFavourite.
            default:
                return PlantsViewModel.toPlantWithFavourite((Pair) obj);
            case 11:
                return PlantRepository.identityMatchingQuery((List) obj);
            // Ids 12 and 13 behave the same: each turns a list into an observable of its items.
            case 12:
                return Observable.fromIterable((List) obj);
            case 13:
                return Observable.fromIterable((List) obj);
            // Ids 14 to 18 convert each plant kind through CompanionRepository, one id per kind.
            case 14:
                return CompanionRepository.asVegetable((Vegetable) obj);
            case 15:
                return CompanionRepository.asHerb((Herb) obj);
            case 16:
                return CompanionRepository.asFruit((Fruit) obj);
            case 17:
                return CompanionRepository.asFlower((Flower) obj);
            case 18:
                return CompanionRepository.asCustomPlant((CustomPlant) obj);
            case 19:
                return PlantViewModel.plantFromOptional((Optional) obj);
            case 20:
                return PlantsViewModel.plantsAsIterable((List) obj);
        }
    }
}
