/*
 * Creates, places and moves a user's plants, keeping MyPlant rows and tile rows in step. The plant
 * overloads all end in a local insert or update. The tile methods first store or update the
 * MyPlant, and then write the tiles that now point at it.
 */
package com.brinebex.gardroid.utils;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.tile.TileService;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * Turns catalogue plants into MyPlants and puts them in beds and on tiles. Every method writes to
 * the local database on the calling thread, except the Observables, which do it on subscription.
 */
public class Gardener {

    private final LocalService localService;
    private final TileService tileService;

    @Inject
    public Gardener(LocalService localService, TileService tileService) {
        this.localService = localService;
        this.tileService = tileService;
    }

    /**
     * Saves a new MyPlant made from the plant, without a bed, and returns it with its id.
     */
    public MyPlant plant(Plant plant) {
        MyPlant myPlant = new MyPlant(plant);
        // The id comes from the insert, so the returned object can be used to refer to the stored
        // row.
        myPlant.setId(localService.plantMyPlant(myPlant));
        return myPlant;
    }

    public MyPlant plant(Plant plant, Bed bed) {
        MyPlant myPlant = new MyPlant(plant);
        myPlant.setBed(bed);
        myPlant.setId(localService.plantMyPlant(myPlant));
        return myPlant;
    }

    public MyPlant plant(Bed bed, Plant plant) {
        return plant(plant, bed);
    }

    /**
     * Moves an existing MyPlant into the bed and saves it.
     */
    public MyPlant plant(Bed bed, MyPlant myPlant) {
        myPlant.setBed(bed);
        // Updates the existing row and assigns no new id, so the MyPlant must already be stored.
        localService.updateMyPlant(myPlant);
        return myPlant;
    }

    public Observable<MyPlant> plantPlant(Plant plant) {
        // Nothing is written until subscription, and each subscription stores one more MyPlant.
        return Observable.fromCallable(() -> plant(plant));
    }

    /**
     * Plants a new MyPlant in the tile's bed and puts it on the tile.
     */
    public MyPlant plantOnTile(Plant plant, Tile tile) {
        // The MyPlant is inserted before the tile is updated, so the tile refers to a stored plant
        // that has an id.
        MyPlant myPlant = plant(plant, tile.getBed());
        tile.setMyPlant(myPlant);
        tileService.updateTile(tile);
        return myPlant;
    }

    /**
     * Takes the MyPlant off the tiles it held and puts it on the given tile, in that tile's bed.
     */
    public void moveMyPlant(MyPlant myPlant, Tile tile) {
        // Clearing the old tiles first keeps the plant from sitting on both its old tiles and the
        // new one.
        tileService.deleteMyPlantForTiles(myPlant.getId());
        plant(tile.getBed(), myPlant);
        tile.setMyPlant(myPlant);
        tileService.updateTile(tile);
    }

    public void fillTilesWithMyPlant(MyPlant myPlant, List<Tile> tiles) {
        for (Tile tile : tiles) {
            tile.setMyPlant(myPlant);
        }
        // All tiles are written in one call, after every tile has been given the plant.
        tileService.updateTiles(tiles);
    }

    /**
     * Emits the given plants once they are all watered.
     */
    public Observable<List<MyPlant>> waterPlants(List<MyPlant> myPlants) {
        // Emits once, on whatever thread runs the completion callback, then completes. If the
        // callback never runs, nothing is emitted.
        return Observable.create(emitter -> localService.waterMyPlants(myPlants, () -> {
            emitter.onNext(myPlants);
            emitter.onComplete();
        }));
    }
}
