/*
 * Gives the app's bed operations over the bed, plant, tile, note and alert data sources, with
 * synchronous methods for direct reads and writes and AsyncTask subclasses for the callback-based
 * retrieve and delete calls. Each task reads in doInBackground on a worker thread and hands the
 * result to its callback in onPostExecute on the main thread. The inner tasks are non-static, so
 * they use the enclosing service's data sources and preferences directly. Plant and tile lists are
 * attached to beds only when asked for, using the user's stored plant sort order.
 */
package com.brinebex.gardroid.model.service.bed;

import android.os.AsyncTask;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.database.BedDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class BedServiceImpl implements BedService {

    @Inject
    BedDataSource bedDataSource;

    @Inject
    AlertDataSource alertDataSource;

    @Inject
    NoteDataSource noteDataSource;

    @Inject
    MyPlantDatasource myPlantDatasource;

    @Inject
    TileDataSource tileDataSource;

    @Inject
    TileService tileService;

    @Inject
    PrefsUtil prefsUtil;

    public BedServiceImpl() {
        Injector.component().inject(this);
    }

    /**
     * Builds the service over the given data sources without the injector.
     */
    public BedServiceImpl(BedDataSource bedDataSource, AlertDataSource alertDataSource,
                          NoteDataSource noteDataSource, MyPlantDatasource myPlantDatasource,
                          TileDataSource tileDataSource, TileService tileService, PrefsUtil prefsUtil) {
        this.bedDataSource = bedDataSource;
        this.alertDataSource = alertDataSource;
        this.noteDataSource = noteDataSource;
        this.myPlantDatasource = myPlantDatasource;
        this.tileDataSource = tileDataSource;
        this.tileService = tileService;
        this.prefsUtil = prefsUtil;
    }

    /**
     * Mutates each bed in place, attaching its plants (sorted by the order and direction read from
     * PrefsUtil for every bed) and its tiles; an empty list does nothing.
     */
    private void loadMyPlantsForBeds(List<Bed> beds){
        for(Bed bed : beds){
            bed.setMyPlants(myPlantDatasource.getMyPlantsForBed(bed,
                    prefsUtil.getMyPlantSortOrder(), prefsUtil.isMyPlantSortOrderAscending()));
            bed.setTiles(tileDataSource.getTilesForBed(bed));
        }
    }

    /**
     * Loads one bed by its id, passed as a string in params[0], and reports a null result to the
     * callback as an error rather than as a success.
     */
    public class LoadBedTask extends AsyncTask<String, Void, Bed> {

        private final APIObjectCallback<Bed> callback;

        public LoadBedTask(APIObjectCallback<Bed> callback) {
            this.callback = callback;
        }

        @Override
        public Bed doInBackground(String... params) {
            return bedDataSource.getBed(params[0]);
        }

        @Override
        public void onPostExecute(Bed bed) {
            super.onPostExecute(bed);
            if(bed != null){
                callback.onSuccess(bed);
            }
            else {
                callback.onError(new Exception("No bed found"));
            }
        }
    }

    public class LoadBedsTask extends AsyncTask<String, Void, List<Bed>> {

        private final APIListCallback<Bed> callback;
        private final boolean withPlants;

        public LoadBedsTask(boolean withPlants, APIListCallback<Bed> callback) {
            this.withPlants = withPlants;
            this.callback = callback;
        }

        /**
         * params[0] is the garden id as a string; when withPlants is set, each bed gets its plants
         * and tiles here, in the same way as loadMyPlantsForBeds.
         */
        @Override
        public List<Bed> doInBackground(String... params) {

            List<Bed> beds = bedDataSource.getBeds(params[0]);

            if(withPlants){
                for(Bed bed : beds){
                    bed.setMyPlants(myPlantDatasource.getMyPlantsForBed(bed,
                            prefsUtil.getMyPlantSortOrder(), prefsUtil.isMyPlantSortOrderAscending()));
                    bed.setTiles(tileDataSource.getTilesForBed(bed));
                }
            }

            return beds;
        }

        @Override
        public void onPostExecute(List<Bed> beds) {
            super.onPostExecute(beds);
            // Only null counts as failure here, so a garden with no beds reaches onSuccess with an
            // empty list.
            if(beds != null){
                callback.onSuccess(beds);
            }
            else {
                callback.onError(new Exception("No beds found"));
            }
        }
    }

    public class LoadBedsWithoutTilesTask extends AsyncTask<Void, Void, List<Bed>> {

        private final APIListCallback<Bed> callback;

        public LoadBedsWithoutTilesTask(APIListCallback<Bed> callback) {
            this.callback = callback;
        }

        @Override
        public List<Bed> doInBackground(Void... params) {

            return bedDataSource.getBedsWithoutTiles();
        }

        @Override
        public void onPostExecute(List<Bed> beds) {
            super.onPostExecute(beds);
            // Unlike LoadBedsTask, an empty result is also reported through onError, so callers
            // never get an empty list from this task.
            if(beds != null && beds.size()>0){
                callback.onSuccess(beds);
            }
            else {
                callback.onError(new Exception("No beds found"));
            }
        }
    }

    public class DeleteBedTask extends AsyncTask<Bed, Void, Bed>{

        private final APIObjectCallback<Bed> callback;

        public DeleteBedTask(APIObjectCallback<Bed> callback) {
            this.callback = callback;
        }

        /**
         * Before deleting, the bed is given its plants, each carrying its notes and alerts, so the
         * object passed to delete and then returned to the callback holds that whole tree. The
         * plants are fetched alphabetically with a fixed direction rather than the user's stored
         * sort order.
         */
        @Override
        public Bed doInBackground(Bed... params) {
            Bed bed = params[0];
            if(bed!=null){
                List<MyPlant> myPlants = myPlantDatasource.getMyPlantsForBed(bed,Constants.SORT_MY_PLANTS_ALPHABETICAL,false);
                for(MyPlant myPlant: myPlants){
                    List<Note> notes =  noteDataSource.getAllNotesForMyPlant(myPlant);
                    List<Alert> alerts = alertDataSource.getAlerts(Long.toString(myPlant.getId()));
                    myPlant.setNotes(notes);
                    myPlant.setAlerts(alerts);
                }
                bed.setMyPlants(myPlants);
                bedDataSource.delete(bed);
            }
            return bed;
        }

        @Override
        public void onPostExecute(Bed bed) {
            super.onPostExecute(bed);
            // Always reports success, including when a null bed was passed in and nothing was
            // deleted.
            callback.onSuccess(bed);
        }
    }

    @Override
    public long createBed(Bed bed) {
        return bedDataSource.insert(bed);
    }

    @Override
    public void deleteBedFromGarden(Bed bed) {
        // Removes the bed's tiles first, then clears its placement and saves it, so the bed record
        // stays but no longer sits in the garden.
        tileDataSource.deleteTilesForBed(Long.toString(bed.getId()));

        resetBedPosition(bed);
    }

    /**
     * Resets position and size
     */
    @Override
    public void resetBedPosition(Bed bed) {
        bed.setX(-1);
        bed.setY(-1);
        bed.setWidth(0);
        bed.setLength(0);
        bedDataSource.update(bed);
    }

    @Override
    public void updateBed(Bed bed) {
        bedDataSource.update(bed);
    }

    @Override
    public List<Bed> loadBeds() {
        List<Bed> beds = bedDataSource.getAllBeds();
        loadMyPlantsForBeds(beds);
        return beds;
    }

    @Override
    public List<Bed> loadBeds(long gardenId, boolean retrieveBeds) {
        List<Bed> beds = bedDataSource.getBeds(Long.toString(gardenId));
        // With retrieveBeds false the beds come back without plants or tiles attached.
        if(retrieveBeds){
            loadMyPlantsForBeds(beds);
        }
        return beds;
    }

    @Override
    public void retrieveBed(long id, APIObjectCallback<Bed> callback) {
        new LoadBedTask(callback).execute(Long.toString(id));
    }

    @Override
    public void retrieveBeds(long gardenId, boolean retrieveBeds, APIListCallback<Bed> callback) {
        new LoadBedsTask(retrieveBeds, callback).execute(Long.toString(gardenId));
    }

    @Override
    public void retrieveBedsWithoutTiles(long bedId, APIListCallback<Bed> callback) {
        new LoadBedsWithoutTilesTask(callback).execute();
    }

    @Override
    public void deleteBed(Bed bed, APIObjectCallback<Bed> callback) {
        new DeleteBedTask(callback).execute(bed);
    }

    @Override
    public Bed getBed(long bedId) {
        return bedDataSource.getBed(Long.toString(bedId));
    }

    @Override
    public List<Bed> sortBedsOnAmountOfPlants(List<Bed> beds, final boolean ascending) {

        // Sorts the caller's list in place by plant count and returns that same list; every bed's
        // getMyPlants() must already return a list. Example: A with 3 plants and B with 1 gives
        // [B, A] when ascending and [A, B] when not, while beds with equal counts compare as 0.
        Collections.sort(beds, (bed1, bed2) -> {
            final int ret;
            if (bed1.getMyPlants().size() > bed2.getMyPlants().size()) {
                ret = ascending ? 1 : -1;
            } else if (bed1.getMyPlants().size() < bed2.getMyPlants().size()) {
                ret = ascending ? -1 : 1;
            } else if (bed1.getMyPlants().size() == bed2.getMyPlants().size()) {
                ret = 0;
            } else {
                ret = 0;
            }
            return ret;
        });

        return beds;
    }
}
