/*
 * Builds the companion and foe lists of one plant as Plant objects. Raw Companion links come from
 * CompanionService. Each link is then resolved to a single target plant, through PlantService for
 * catalogue plants or CustomPlantService for custom ones. The results are collected into one
 * sorted list. The static loadCompanionPlant lets CompanionPlantMapper reach the private resolver
 * from inside the flatMap chain.
 */
package com.brinebex.gardroid.plant.companion;

import com.brinebex.gardroid.customplant.CustomPlantService;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.plant.PlantService;
import com.brinebex.gardroid.plant.PlantRepositoryMapper;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import javax.inject.Inject;

public class CompanionRepository {

    private final CompanionService companionService;
    private final PlantService     plantService;

    private final CustomPlantService customPlantService;

    @Inject public CompanionRepository(CompanionService companionService,
        PlantService plantService,
        CustomPlantService customPlantService) {
        this.companionService = companionService;
        this.plantService = plantService;
        this.customPlantService = customPlantService;
    }

    /**
     * The second flatMap casts each item to Companion, so the first stage has to emit single
     * links. toSortedList waits for the source to complete and then emits one list in the plants'
     * natural order, so a source that never completes yields nothing.
     */
    public Observable<List<Plant>> getCompanionPlants(String plantId, int plantType) {
        return companionService.getCompanions(plantId, plantType)
            .flatMap(new PlantRepositoryMapper(12))
            .flatMap(new CompanionPlantMapper(this, 0))
            .toSortedList()
            .toObservable();
    }

    /**
     * Returns the raw links without resolving them to plants.
     */
    public Observable<List<Companion>> getCompanions(String plantId, int plantType) {
        return companionService.getCompanions(plantId, plantType);
    }

    /**
     * Same chain as getCompanionPlants, reading foe links instead.
     */
    public Observable<List<Plant>> getFoePlants(String plantId, int plantType) {
        return companionService.getFoes(plantId, plantType)
            .flatMap(new PlantRepositoryMapper(13))
            .flatMap(new CompanionPlantMapper(this, 1))
            .toSortedList()
            .toObservable();
    }

    public Observable<List<Companion>> getFoes(String plantId, int plantType) {
        return companionService.getFoes(plantId, plantType);
    }

    /**
     * These helpers only upcast; each of these pojo types is already a Plant.
     */
    public static Plant plantFromVegetable(Vegetable source) {return source;}

    public static Plant plantFromHerb(Herb source) {return source;}

    public static Plant plantFromFruit(Fruit source) {return source;}

    public static Plant plantFromFlower(Flower source) {return source;}

    public static Plant plantFromCustomPlant(CustomPlant source) {return source;}

    /**
     * Targets are checked in a fixed order: vegetable, herb, fruit, flower, custom plant. The
     * first one that is set wins, even if more are set. A link with none set gives no plant.
     */
    private Observable<Plant> getPlantForCompanion(Companion companion) {
        if (companion.getToVegetable() != null) {
            return plantService.loadVegetable(companion.getToVegetable())
                .map(new PlantRepositoryMapper(14));
        }
        if (companion.getToHerb() != null) {
            return plantService.loadHerb(companion.getToHerb())
                .map(new PlantRepositoryMapper(15));
        }
        if (companion.getToFruit() != null) {
            return plantService.loadFruit(companion.getToFruit())
                .map(new PlantRepositoryMapper(16));
        }
        if (companion.getToFlower() != null) {
            return plantService.loadFlower(companion.getToFlower())
                .map(new PlantRepositoryMapper(17));
        }
        if (companion.getToCustomPlant() != null) {
            // loadCustomPlant runs right here, when this method is called, not when the Observable
            // is subscribed, because just takes a ready value.
            return Observable.just(customPlantService
                .loadCustomPlant((companion.getToCustomPlant())))
                .map(new PlantRepositoryMapper(18));
        }

        // With no target set, the link gives an empty Observable, so it is dropped from the final
        // list rather than failing it.
        return Observable.empty();
    }

    /**
     * Static entry point for CompanionPlantMapper.
     */
    public static Observable<Plant> loadCompanionPlant(CompanionRepository repository,
        Companion companion) {
        return repository.getPlantForCompanion(companion);
    }
}
