/*
 * Declares the device-side store for the user's plants, notes, custom plants and their companion
 * and foe links. Reads mostly answer through an APIListCallback or APIObjectCallback, while saves,
 * updates and deletes return nothing. countLocalPlants and plantMyPlant return their value
 * directly, and retrieveCustomPlants comes in both a callback form and a direct form.
 */
package com.brinebex.gardroid.model.service;

import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomCompanion;
import com.brinebex.gardroid.model.pojo.CustomFoe;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.pojo.Plant;

import java.util.List;

/**
 * The user's own data on the device: my plants, notes, custom plants and their companion and foe
 * links.
 */
public interface LocalService {

    void checkMyPlantImages();

    int countLocalPlants();

    void deleteCustomPlant(CustomPlant customPlant);

    void deleteLinkedCompanions(Plant plant);

    void deleteLinkedFoes(Plant plant);

    void deleteMyPlant(MyPlant myPlant, APIObjectCallback<MyPlant> callback);

    void deleteNote(Note note);

    /**
     * Unlike saveNote and the other saves, this one hands a long back to the caller.
     */
    long plantMyPlant(MyPlant myPlant);

    void retrieveAllCompanions(APIListCallback<CustomCompanion> callback);

    void retrieveAllFoes(APIListCallback<CustomFoe> callback);

    void retrieveAllPlants(APIListCallback<Plant> callback);

    void retrieveCompanions(Plant plant, APIListCallback<Companion> callback);

    void retrieveCustomPlant(long id, APIObjectCallback<CustomPlant> callback);

    void retrieveCustomPlants(APIListCallback<CustomPlant> callback);

    /**
     * Answers with Companion objects, the same type as retrieveCompanions, while retrieveAllFoes
     * answers with CustomFoe.
     */
    void retrieveFoes(Plant plant, APIListCallback<Companion> callback);

    void retrieveMyPlant(long id, APIObjectCallback<MyPlant> callback);

    void retrieveMyPlants(APIListCallback<MyPlant> callback);

    void retrieveMyPlantsWithPlantId(String plantId, APIListCallback<MyPlant> callback);

    void retrieveMyPlantsWithoutBed(APIListCallback<MyPlant> callback);

    void retrieveNote(long id, APIObjectCallback<Note> callback);

    void retrieveNotes(MyPlant myPlant, APIListCallback<Note> callback);

    void saveCompanion(CustomCompanion customCompanion);

    void saveCustomPlant(CustomPlant customPlant);

    void saveFoe(CustomFoe foe);

    void saveNote(Note note);

    void updateCustomPlant(CustomPlant customPlant);

    void updateMyPlant(MyPlant myPlant);

    void updateNote(Note note);

    void updatePlantInfo();

    /**
     * The whole list shares one APIDoneCallback, so completion is reported once for the batch, not
     * once per plant.
     */
    void waterMyPlants(List<MyPlant> myPlants, APIDoneCallback callback);

    /**
     * Returns the list directly, where the overload above delivers it through a callback.
     */
    List<CustomPlant> retrieveCustomPlants();

    /**
     * Overload of updateMyPlant that also receives the Plant.
     */
    void updateMyPlant(MyPlant myPlant, Plant plant);
}
