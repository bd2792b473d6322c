/*
 * Gives bed screens one place for bed work, delivered in three ways: direct calls, RxJava
 * Observables and a LiveData that loadBed refills. bedData is one shared holder, so loading
 * another bed shows the previous bed's data in the loading state until the new one arrives. Tiles
 * go through TileService only when a free place is added to a bed.
 */
package com.brinebex.gardroid.mygarden.bed;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.bed.BedService;
import com.brinebex.gardroid.model.service.tile.TileService;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Beds from the BedService, with their tiles from the TileService.
 */
public class BedRepository {

    private final Context context;
    private final BedService bedService;
    private final TileService tileService;
    /**
     * One holder for every bed id this repository loads.
     */
    private final MutableLiveData<Resource<Bed>> bedData;

    @Inject
    public BedRepository(Context context, BedService bedService, TileService tileService) {
        this.context = context;
        this.bedService = bedService;
        this.tileService = tileService;
        this.bedData = new MutableLiveData<>();
    }

    public long createBed(Bed bed) {
        return bedService.createBed(bed);
    }

    public void updateBed(Bed bed) {
        bedService.updateBed(bed);
    }

    public Observable<Bed> getBed(long bedId) {
        // fromCallable defers the lookup until subscription, running it on the subscriber's chosen
        // scheduler.
        return Observable.fromCallable(() -> bedService.getBed(bedId));
    }

    /**
     * The bed as a resource; loadBed fills it again.
     */
    public LiveData<Resource<Bed>> getBedData(long bedId) {
        loadBed(bedId);
        return bedData;
    }

    public void loadBed(long bedId) {
        // LiveData.setValue must run on the main thread, so loadBed must be called there. The last
        // data is kept during loading so the screen need not go blank.
        bedData.setValue(Resource.loading(bedData.getValue() != null ? bedData.getValue().data : null));
        bedService.retrieveBed(bedId, new APIObjectCallback<Bed>() {
            @Override
            public void onSuccess(Bed bed) {
                bedData.setValue(Resource.success(bed));
            }

            @Override
            public void onError(Exception e) {
                // An error clears the data to null and keeps only the message.
                bedData.setValue(Resource.error(e.getMessage(), null));
            }
        });
    }

    /**
     * Deletes the bed with its plants and their notes and alerts, then tells the screens.
     */
    public void deleteBed(Bed bed) {
        bedService.deleteBed(bed, new APIObjectCallback<Bed>() {
            @Override
            public void onSuccess(Bed deleted) {
                // Screens listening locally for the "bed-event" action are told to refresh.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("bed-event"));
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Removes the bed's tiles; the stored bed loses its spot, the given one keeps it so it can be
     * placed again.
     */
    public Observable<Bed> deleteBedFromGarden(Bed bed) {
        return Observable.fromCallable(() -> {
            // The geometry is read before the service call so it can be written back onto this
            // object afterwards, whatever the call did to it.
            int x = bed.getX(), y = bed.getY(), width = bed.getWidth(), length = bed.getLength();
            bedService.deleteBedFromGarden(bed);
            bed.setX(x);
            bed.setY(y);
            bed.setWidth(width);
            bed.setLength(length);
            return bed;
        });
    }

    /**
     * An empty place becomes a tile of the bed; an unplaced bed gets its spot at the first tile.
     */
    public void addTileToBed(Tile tile, Bed bed) {
        // A tile with an id above 0 is already stored, so it is left alone rather than inserted
        // twice.
        if (tile.getId() > 0) {
            return;
        }
        tile.setBed(bed);
        tileService.createTile(tile);
        // The tile list is created on first use.
        if (bed.getTiles() == null) {
            bed.setTiles(new ArrayList<>());
        }
        bed.getTiles().add(tile);
        // Negative x or y means unplaced: a first tile at row 2, column 5 sets x to 5 and y to 2.
        // Later tiles leave the spot as it is.
        if (bed.getX() < 0 || bed.getY() < 0) {
            bed.setX(tile.getColumn());
            bed.setY(tile.getRow());
            bedService.updateBed(bed);
        }
    }

    public Observable<List<Bed>> getBedsWithoutTiles() {
        return Observable.create(emitter -> bedService.retrieveBedsWithoutTiles(0, new APIListCallback<Bed>() {
            @Override
            public void onSuccess(List<Bed> beds) {
                emitter.onNext(beds);
                emitter.onComplete();
            }

            @Override
            public void onError(Exception e) {
                // No beds without tiles
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }
        }));
    }

    /**
     * The beds with their plants: of the given garden, or all when gardenId is 0 or less.
     */
    public Observable<List<Bed>> getBeds(long gardenId) {
        // Example: gardenId 0 loads every bed through loadBeds(), while 3 loads only garden 3's
        // beds with their plants.
        return Observable.fromCallable(() -> gardenId > 0 ? bedService.loadBeds(gardenId, true) : bedService.loadBeds());
    }
}
