/*
 * One RxJava Function type that stands in for many separate mapping steps, choosing the step by
 * the kind given to its constructor. Kinds 0, 1, 3 to 8 and 13 flatten a List into an Observable
 * of its items. The others cast the input to the type their target expects, which is a List,
 * Optional, Pair or single plant model, and pass it to a static method on CategoryServiceImpl, a
 * view model or a repository. Kind 27 and every value above 28 fall to PlantRepository.mapPlants.
 */
package com.brinebex.gardroid.category;

import androidx.core.util.Pair;

import com.brinebex.gardroid.customplant.detail.CustomPlantViewModel;
import com.brinebex.gardroid.customplant.list.CustomPlantsViewModel;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.mygarden.garden.manager.GardenViewModel;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantsViewModel;
import com.brinebex.gardroid.plant.PlantRepository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * Shared mapping function; the kind selects which mapping is applied.
 */
public final class CategoryListMapper implements Function {
    /**
     * Fixed at construction; each caller must pair it with the input type that its case casts to,
     * or apply throws ClassCastException.
     */
    public final int kind;

    public CategoryListMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        // Flattening kinds turn a list of three items into an Observable that emits those three in
        // order and then completes.
        switch (kind) {
            case 0:
                return Observable.fromIterable((List) o);
            case 1:
                return Observable.fromIterable((List) o);
            case 2:
                return CategoryServiceImpl.mapPlantList((List) o);
            case 3:
                return Observable.fromIterable((List) o);
            case 4:
                return Observable.fromIterable((List) o);
            case 5:
                return Observable.fromIterable((List) o);
            case 6:
                return Observable.fromIterable((List) o);
            case 7:
                return Observable.fromIterable((List) o);
            case 8:
                return Observable.fromIterable((List) o);
            case 9:
                // Optional is the app's own model type imported from its model package.
                return CustomPlantViewModel.mapOptionalPlant((Optional) o);
            case 10:
                return CustomPlantsViewModel.mapPlantPair((Pair) o);
            case 11:
                return FavouriteRepository.mapFavourites((List) o);
            case 12:
                return FavouriteRepository.mapFavouriteList((List) o);
            case 13:
                return Observable.fromIterable((List) o);
            case 14:
                return GardenViewModel.mapGardenList((List) o);
            case 15:
                return MyPlantsViewModel.mapMyPlant((MyPlant) o);
            case 16:
                return MyPlantsViewModel.mapMyPlantList((List) o);
            case 17:
                return PlantRepository.mapVegetable((Vegetable) o);
            case 18:
                return PlantRepository.mapHerb((Herb) o);
            case 19:
                return PlantRepository.mapFruit((Fruit) o);
            case 20:
                return PlantRepository.mapFlower((Flower) o);
            case 21:
                return PlantRepository.mapCustomPlant((CustomPlant) o);
            case 22:
                return PlantRepository.mapVegetableList((List) o);
            case 23:
                return PlantRepository.mapHerbList((List) o);
            case 24:
                return PlantRepository.mapFruitList((List) o);
            case 25:
                return PlantRepository.mapFlowerList((List) o);
            case 26:
                return PlantRepository.mapCustomPlantList((List) o);
            case 28:
                return PlantRepository.mapPlantList((List) o);
            // Reached by kind 27 and by any kind outside 0 to 28.
            default:
                return PlantRepository.mapPlants((List) o);
        }
    }
}
