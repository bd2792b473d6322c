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

    void deleteMyPlant(MyPlant myPlant, APIObjectCallback<MyPlant> myPlantAPIObjectCallback);

    void deleteNote(Note note);

    long plantMyPlant(MyPlant myPlant);

    void retrieveAllCompanions(APIListCallback<CustomCompanion> companionAPIListCallback);

    void retrieveAllFoes(APIListCallback<CustomFoe> foeAPIListCallback);

    void retrieveAllPlants(APIListCallback<Plant> plantAPIListCallback);

    void retrieveCompanions(Plant plant, APIListCallback<Companion> companionAPIListCallback);

    void retrieveCustomPlant(long id, APIObjectCallback<CustomPlant> customPlantAPIObjectCallback);

    void retrieveCustomPlants(APIListCallback<CustomPlant> customPlantAPIListCallback);

    void retrieveFoes(Plant plant, APIListCallback<Companion> companionAPIListCallback);

    void retrieveMyPlant(long id, APIObjectCallback<MyPlant> myPlantAPIObjectCallback);

    void retrieveMyPlants(APIListCallback<MyPlant> myPlantAPIListCallback);

    void retrieveMyPlantsWithPlantId(String plantId, APIListCallback<MyPlant> myPlantAPIListCallback);

    void retrieveMyPlantsWithoutBed(APIListCallback<MyPlant> myPlantAPIListCallback);

    void retrieveNote(long id, APIObjectCallback<Note> noteAPIObjectCallback);

    void retrieveNotes(MyPlant myPlant, APIListCallback<Note> noteAPIListCallback);

    void saveCompanion(CustomCompanion customCompanion);

    void saveCustomPlant(CustomPlant customPlant);

    void saveFoe(CustomFoe foe);

    void saveNote(Note note);

    void updateCustomPlant(CustomPlant customPlant);

    void updateMyPlant(MyPlant myPlant);

    void updateNote(Note note);

    void updatePlantInfo();

    void waterMyPlants(List<MyPlant> myPlants, APIDoneCallback apiDoneCallback);

    List<CustomPlant> retrieveCustomPlants();

    void updateMyPlant(MyPlant myPlant, Plant plant);
}
