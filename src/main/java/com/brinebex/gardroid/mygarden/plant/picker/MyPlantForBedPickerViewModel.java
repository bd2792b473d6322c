/*
 * Narrows the picker's plants to those outside one bed. The inherited query stream calls mapQuery
 * for each distinct query, and this override passes the bed's id into the shared filter.
 */
package com.brinebex.gardroid.mygarden.plant.picker;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's plants that can go into a bed: those not in it yet, whose name holds the query.
 */
public class MyPlantForBedPickerViewModel extends MyPlantPickerViewModel {

    private Bed bed;

    @Inject
    public MyPlantForBedPickerViewModel(MyPlantRepository myPlantRepository) {
        super(myPlantRepository);
    }

    public void setBed(Bed bed) {
        this.bed = bed;
    }

    @Override
    protected Observable<List<MyPlant>> mapQuery(String text) {
        return mapMyPlantsForBed(bed, text);
    }

    private Observable<List<MyPlant>> mapMyPlantsForBed(Bed bed, String text) {
        // The bed is read when each query is mapped, so setBed must come before the first query
        // arrives. Without a bed the id is 0, which filter treats as no exclusion.
        return myPlantRepository.getMyPlants()
                .map(list -> filter(list, text, bed != null ? bed.getId() : 0));
    }
}
