/*
 * Declares every read of the remote plant catalogue as a void call that hands its outcome to a
 * callback, so results arrive through onSuccess or onError instead of a return value. Calls fall
 * into families: fetch and retrieve deliver whole lists, count delivers sizes, and the
 * retrieve...For methods filter one plant kind by a single attribute such as sun, soil type, pH,
 * hardiness zone, month or water. The parse-id and image lookups resolve single entries from keys
 * other than the plant id.
 */
package com.brinebex.gardroid.model.service;

import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.ImageHolder;
import com.brinebex.gardroid.model.pojo.Meta;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Saying;
import com.brinebex.gardroid.model.pojo.Vegetable;

/**
 * The plant catalogue held remotely: plants of the four kinds, their companions and foes, sayings
 * and meta data.
 */
public interface APIService {

    /**
     * fetch and retrieve both deliver full lists of one kind; in this interface only the method
     * names tell the two families apart.
     */
    void fetchVegetables(APIListCallback<Vegetable> callback);

    void fetchHerbs(APIListCallback<Herb> callback);

    void fetchFruits(APIListCallback<Fruit> callback);

    void fetchFlowers(APIListCallback<Flower> callback);

    void fetchSayings(APIListCallback<Saying> callback);

    void fetchCompanions(APIListCallback<Companion> callback);

    /**
     * Foes share the Companion type with companions, so one callback type serves both lists.
     */
    void fetchFoes(APIListCallback<Companion> callback);

    /**
     * Meta arrives as one object carrying the ETag of every node at once.
     */
    void fetchMeta(APIObjectCallback<Meta> callback);

    /**
     * Count methods report just the number of entries in one node through APICountCallback.
     */
    void countVegetables(APICountCallback callback);

    void countHerbs(APICountCallback callback);

    void countFruits(APICountCallback callback);

    void countFlowers(APICountCallback callback);

    void countCompanions(APICountCallback callback);

    void countFoes(APICountCallback callback);

    void countSayings(APICountCallback callback);

    /**
     * Looks a vegetable up by parseId and hands it back typed as the base Plant, so callers cast
     * if they need Vegetable members.
     */
    void findVegetableWithParseId(String parseId, APIObjectCallback<Plant> callback);

    void findHerbWithParseId(String parseId, APIObjectCallback<Plant> callback);

    void findFruitWithParseId(String parseId, APIObjectCallback<Plant> callback);

    /**
     * Three ways to find an ImageHolder: by image path, by thumbnail path, or by an object id.
     */
    void retrieveImageHolderForImage(String imagePath, APIObjectCallback<ImageHolder> callback);

    void retrieveImageHolderForThumb(String thumbPath, APIObjectCallback<ImageHolder> callback);

    void retrieveImageHolderForParseId(String objectId, APIObjectCallback<ImageHolder> callback);

    void retrieveVegetables(APIListCallback<Vegetable> callback);

    void retrieveHerbs(APIListCallback<Herb> callback);

    void retrieveFruits(APIListCallback<Fruit> callback);

    void retrieveFlowers(APIListCallback<Flower> callback);

    /**
     * Filters one kind by a day range from minDay to maxDay; whether the ends are included is left
     * to the implementation.
     */
    void retrieveFruitsBetweenDays(int minDay, int maxDay, APIListCallback<Fruit> callback);

    void retrieveFlowersBetweenDays(int minDay, int maxDay, APIListCallback<Flower> callback);

    void retrieveHerbsBetweenDays(int minDay, int maxDay, APIListCallback<Herb> callback);

    void retrieveVegetablesBetweenDays(int minDay, int maxDay, APIListCallback<Vegetable> callback);

    /**
     * Loads a single plant of the named kind by its id, typed as that kind.
     */
    void retrieveFlower(String flowerId, APIObjectCallback<Flower> callback);

    void retrieveHerb(String herbId, APIObjectCallback<Herb> callback);

    void retrieveFruit(String fruitId, APIObjectCallback<Fruit> callback);

    void retrieveVegetable(String vegetableId, APIObjectCallback<Vegetable> callback);

    void retrieveSayings(APIListCallback<Saying> callback);

    /**
     * Filters one kind on the sunny flag given.
     */
    void retrieveFlowersForSun(boolean sunny, APIListCallback<Flower> callback);

    void retrieveHerbsForSun(boolean sunny, APIListCallback<Herb> callback);

    void retrieveFruitsForSun(boolean sunny, APIListCallback<Fruit> callback);

    void retrieveVegetablesForSun(boolean sunny, APIListCallback<Vegetable> callback);

    void retrieveFlowersForSoilType(int soilType, APIListCallback<Flower> callback);

    void retrieveHerbsForSoilType(int soilType, APIListCallback<Herb> callback);

    void retrieveFruitsForSoilType(int soilType, APIListCallback<Fruit> callback);

    void retrieveVegetablesForSoilType(int soilType, APIListCallback<Vegetable> callback);

    /**
     * pH is passed as an int here although Plant stores it as a double.
     */
    void retrieveFlowersForPH(int ph, APIListCallback<Flower> callback);

    void retrieveHerbsForPH(int ph, APIListCallback<Herb> callback);

    void retrieveFruitsForPH(int ph, APIListCallback<Fruit> callback);

    void retrieveVegetablesForPH(int ph, APIListCallback<Vegetable> callback);

    void retrieveFlowersForHardinessZone(int hardinessZone, APIListCallback<Flower> callback);

    void retrieveHerbsForHardinessZone(int hardinessZone, APIListCallback<Herb> callback);

    void retrieveFruitsForHardinessZone(int hardinessZone, APIListCallback<Fruit> callback);

    void retrieveVegetablesForHardinessZone(int hardinessZone, APIListCallback<Vegetable> callback);

    /**
     * month is an int; its numbering is set by the implementation and has to match the stored
     * month lists.
     */
    void retrieveFlowersForMonth(int month, APIListCallback<Flower> callback);

    void retrieveFruitsForMonth(int month, APIListCallback<Fruit> callback);

    void retrieveHerbsForMonth(int month, APIListCallback<Herb> callback);

    void retrieveVegetablesForMonth(int month, APIListCallback<Vegetable> callback);

    /**
     * water uses the same scale as Plant.water, where 1 is dry and 5 wet.
     */
    void retrieveFlowersForWater(int water, APIListCallback<Flower> callback);

    void retrieveHerbsForWater(int water, APIListCallback<Herb> callback);

    void retrieveFruitsForWater(int water, APIListCallback<Fruit> callback);

    void retrieveVegetablesForWater(int water, APIListCallback<Vegetable> callback);

    /**
     * Takes the Plant itself rather than an id, so the implementation can use whatever key the
     * plant carries.
     */
    void retrieveCompanions(Plant plant, APIListCallback<Companion> callback);

    void retrieveFoes(Plant plant, APIListCallback<Companion> callback);

    /**
     * Delivers a list typed as the base Plant; getPlantType tells each entry's kind.
     */
    void retrievePlants(APIListCallback<Plant> callback);

    /**
     * Searches with a free-text query; matching rules and case handling are left to the
     * implementation.
     */
    void queryPlants(String query, APIListCallback<Plant> callback);
}
