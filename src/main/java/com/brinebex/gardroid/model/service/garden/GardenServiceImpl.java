/*
 * Gives the app's garden operations over the garden, bed and tile data sources, with direct create
 * and update calls and static AsyncTask subclasses for callback-based loading. Each constructor
 * stores the new instance in a static weak reference, and the tasks reach the data sources only
 * through it. A GardenServiceImpl must therefore be constructed before any task runs. If that
 * instance has been garbage collected, the tasks yield null and their callbacks get an error.
 */
package com.brinebex.gardroid.model.service.garden;

import android.os.AsyncTask;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.database.BedDataSource;
import com.brinebex.gardroid.model.database.GardenDataSource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * Service for retrieving Gardens
 */

public class GardenServiceImpl implements GardenService {

    @Inject
    GardenDataSource gardenDataSource;

    @Inject
    BedDataSource bedDataSource;

    @Inject
    TileDataSource tileDataSource;

    /**
     * Set to whichever instance was constructed last, so a task started by one instance uses the
     * data sources of the most recently built one. The field stays null until a constructor runs,
     * and getServiceReference().get() in the tasks needs it set.
     */
    private static WeakReference<GardenServiceImpl> serviceReference;

    public static WeakReference<GardenServiceImpl> getServiceReference() {
        return serviceReference;
    }

    public GardenServiceImpl() {
        Injector.component().inject(this);
        // The reference is taken after injection so tasks never see this instance with unset data
        // sources.
        serviceReference = new WeakReference<>(this);
    }

    /**
     * Builds the service over the given data sources without the injector.
     */
    public GardenServiceImpl(GardenDataSource gardenDataSource, BedDataSource bedDataSource,
                             TileDataSource tileDataSource) {
        this.gardenDataSource = gardenDataSource;
        this.bedDataSource = bedDataSource;
        this.tileDataSource = tileDataSource;
        serviceReference = new WeakReference<>(this);
    }

    @Override
    public long createGarden(Garden garden) {
        return gardenDataSource.insert(garden);
    }

    @Override
    public void retrieveGarden(final long id, final APIObjectCallback<Garden> callback) {
        new LoadGardenTask(callback).execute(Long.toString(id));
    }

    @Override
    public void retrieveGardenWithTiles(final long id, final APIObjectCallback<Garden> callback) {
        new LoadGardenWithTilesTask(callback).execute(Long.toString(id));
    }

    @Override
    public void retrieveGardens(final APIListCallback<Garden> callback) {
        new LoadGardensTask(callback).execute();
    }

    @Override
    public void updateGarden(final Garden garden) {
        gardenDataSource.update(garden);
    }

    public static class LoadGardenWithTilesTask extends AsyncTask<String, Void, Garden> {

        private final APIObjectCallback<Garden> callback;

        public LoadGardenWithTilesTask(APIObjectCallback<Garden> callback) {
            this.callback = callback;
        }

        @Override
        public Garden doInBackground(String... params) {
            // A collected service leaves garden null, which skips the bed loading and ends in
            // onError.
            GardenServiceImpl gardenService = GardenServiceImpl.getServiceReference().get();
            Garden garden = null;
            if(gardenService != null){
                garden = gardenService.gardenDataSource.getGarden(params[0]);
            }
            // garden can only be non-null when gardenService was non-null, so gardenService is
            // safe to use inside this block.
            if (garden != null) {
                // Only beds returned by getBedsWithSpot are attached; each gets the garden as a
                // back-reference and its own tiles before the list is set on the garden.
                List<Bed> beds = gardenService.bedDataSource.getBedsWithSpot(garden);

                for (Bed bed : beds) {
                    bed.setGarden(garden);
                    bed.setTiles(gardenService.tileDataSource.getTilesForBed(bed));
                }
                garden.setBeds(beds);
            }
            return garden;
        }

        @Override
        public void onPostExecute(Garden garden) {
            super.onPostExecute(garden);
            if(garden != null) {
                callback.onSuccess(garden);
            }
            else {
                callback.onError(new Exception("Garden not found"));
            }
        }
    }

    public static class LoadGardenTask extends AsyncTask<String, Void, Garden> {

        private final APIObjectCallback<Garden> callback;

        public LoadGardenTask(APIObjectCallback<Garden> callback) {
            this.callback = callback;
        }

        @Override
        public Garden doInBackground(String... params) {
            // Same lookup as the tiles task but returns the bare garden with no beds attached.
            GardenServiceImpl gardenService = GardenServiceImpl.getServiceReference().get();
            Garden garden = null;
            if(gardenService != null){
                garden = gardenService.gardenDataSource.getGarden(params[0]);
            }
            return garden;
        }

        @Override
        public void onPostExecute(Garden garden) {
            super.onPostExecute(garden);
            if(garden != null){
                callback.onSuccess(garden);
            }
            else {
                callback.onError(new Exception("Garden not found"));
            }
        }
    }

    public static class LoadGardensTask extends AsyncTask<Void, Void, List<Garden>> {

        private final APIListCallback<Garden> callback;

        public LoadGardensTask(APIListCallback<Garden> callback) {
            this.callback = callback;
        }

        @Override
        public List<Garden> doInBackground(Void... params) {
            GardenServiceImpl gardenService = GardenServiceImpl.getServiceReference().get();
            List<Garden> gardens = null;

            if(gardenService != null){
                gardens = gardenService.gardenDataSource.getGardens();
            }
            return gardens;
        }

        @Override
        public void onPostExecute(List<Garden> gardens) {
            super.onPostExecute(gardens);
            // null here covers both a collected service and a null result from getGardens; an
            // empty list still counts as success.
            if(gardens != null){
                callback.onSuccess(gardens);
            }
            else {
                callback.onError(new Exception("Gardens not found"));
            }
        }
    }
}
