/*
 * Declares bed storage: creation, placement reset, deletion and loading, some returning directly
 * and some through callbacks. BedRepository uses loadBeds(gardenId, true) for one garden and
 * loadBeds() for all beds.
 */
package com.brinebex.gardroid.model.service.bed;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.util.List;

public interface BedService {

    long createBed(Bed bed);

    void deleteBedFromGarden(Bed bed);

    void resetBedPosition(Bed bed);

    void updateBed(Bed bed);

    List<Bed> loadBeds();

    List<Bed> loadBeds(long gardenId, boolean retrieveBeds);

    void retrieveBed(long id, APIObjectCallback<Bed> callback);

    void retrieveBeds(long gardenId, boolean retrieveBeds, APIListCallback<Bed> callback);

    void retrieveBedsWithoutTiles(long bedId, APIListCallback<Bed> callback);

    void deleteBed(Bed bed, APIObjectCallback<Bed> callback);

    Bed getBed(long bedId);

    List<Bed> sortBedsOnAmountOfPlants(List<Bed> beds, boolean ascending);
}
