/*
 * Implements the local storage side of the plant service. Some calls go straight to a data source
 * on the caller's thread. The rest start one of the nested AsyncTask classes, which reads or
 * writes on a background thread and reports through a callback from onPostExecute. The nested
 * tasks are static and reach the service only through the static weak reference that each
 * constructor sets; when that reference yields null, a task skips its work and, depending on the
 * task, reports an error, an empty or null result, or nothing. LoadAllPlants, the image and
 * thumbnail checks and UpdateMyPlantsTask also call the remote API service and write what comes
 * back through the plant data source. updatePlantInfo chains a load of all saved plants into
 * UpdateMyPlantsTask, and CheckMyPlantImages starts CheckJpgThumbs when its own loop ends.
 */
package com.brinebex.gardroid.model.service;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.database.CompanionDataSource;
import com.brinebex.gardroid.model.database.CustomPlantDataSource;
import com.brinebex.gardroid.model.database.CustomPlantLocalDataSource;
import com.brinebex.gardroid.model.database.FoeDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomCompanion;
import com.brinebex.gardroid.model.pojo.CustomFoe;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.alert.AlertManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 * countLocalPlants, plantMyPlant, the no-argument retrieveCustomPlants and the plain update, save
 * and delete calls for notes, companions, foes and custom plants run on the caller's thread. Every
 * method that takes a callback, and the custom-plant save and the linked-link deletes, starts a
 * nested task instead.
 */
public class LocalDatastoreService implements LocalService {

    /**
     * Shared by every nested task, each of which calls get() at the start of doInBackground;
     * UpdateMyPlantsTask calls it again in onPostExecute. Each constructor overwrites it, so tasks
     * work on the most recently constructed service, not necessarily the one that started them.
     * get() returns null once that instance has been garbage collected.
     */
    private static WeakReference<LocalDatastoreService> serviceReference;

    /**
     * Filled by Injector.component().inject in the no-argument constructor; the nine-argument
     * constructor leaves this field null, and apiService and alertManager too.
     */
    @Inject
    PrefsUtil prefsUtil;

    /**
     * Read by WaterMyPlantsTask and DeleteMyPlantTask to find the alerts of one saved plant, keyed
     * by that plant's id turned into a string.
     */
    @Inject
    AlertDataSource alertDataSource;
    /**
     * Disables the alerts of a deleted plant in DeleteMyPlantTask and saves alerts per plant in
     * UpdateMyPlantsTask while the preference flag is unset.
     */
    @Inject
    AlertService alertService;

    /**
     * Remote source of catalog plants, used by LoadAllPlants, both image checks and
     * UpdateMyPlantsTask.
     */
    @Inject
    APIService apiService;

    /**
     * Used only by WaterMyPlantsTask, to schedule the next run of repeating active alerts.
     */
    @Inject
    AlertManager alertManager;

    @Inject
    NoteDataSource noteDataSource;
    @Inject
    TileDataSource tileDataSource;
    @Inject
    MyPlantDatasource myPlantDatasource;
    @Inject
    CustomPlantDataSource customPlantDataSource;
    @Inject
    CustomPlantLocalDataSource customPlantLocalDataSource;
    @Inject
    FoeDataSource foeDataSource;
    @Inject
    CompanionDataSource companionDataSource;

    public LocalDatastoreService() {
        // Fills every @Inject field, including the preferences, API service and alert manager that
        // the other constructor leaves unset.
        Injector.component().inject(this);
        // Makes this instance the one all nested tasks use from now on.
        serviceReference = new WeakReference<>(this);
    }

    /**
     * Builds the service over the given data sources without the injector. The remote service,
     * the preferences and the alert manager stay unset.
     */
    public LocalDatastoreService(MyPlantDatasource myPlantDatasource, NoteDataSource noteDataSource,
                                 AlertDataSource alertDataSource, AlertService alertService,
                                 TileDataSource tileDataSource, CustomPlantDataSource customPlantDataSource,
                                 CustomPlantLocalDataSource customPlantLocalDataSource,
                                 CompanionDataSource companionDataSource, FoeDataSource foeDataSource) {
        this.myPlantDatasource = myPlantDatasource;
        this.noteDataSource = noteDataSource;
        this.alertDataSource = alertDataSource;
        this.alertService = alertService;
        this.tileDataSource = tileDataSource;
        this.customPlantDataSource = customPlantDataSource;
        this.customPlantLocalDataSource = customPlantLocalDataSource;
        this.companionDataSource = companionDataSource;
        this.foeDataSource = foeDataSource;
        // Publishes this instance to the nested tasks while prefsUtil, apiService and alertManager
        // are null, so any task that reaches one of those fields needs an instance built by the
        // injecting constructor.
        serviceReference = new WeakReference<>(this);
    }

    /**
     * Null until a constructor has run; get() on the returned reference yields null once the
     * service has been collected.
     */
    public static WeakReference<LocalDatastoreService> getServiceReference() {
        return serviceReference;
    }

    @Override
    public void checkMyPlantImages() {
        // Only starts the first pass; its onPostExecute starts CheckJpgThumbs once its loop is
        // done.
        new CheckMyPlantImages().execute();
    }

    @Override
    public int countLocalPlants() {
        // Both counts are cast to int before they are added; e.g. 3 saved plants and 2 custom
        // plants give 5.
        return (int) myPlantDatasource.getAmountOfMyPlants() + (int) customPlantDataSource.getAmountOfCustomPlants();
    }

    @Override
    public void deleteCustomPlant(CustomPlant customPlant) {
        customPlantDataSource.delete(customPlant);
    }

    @Override
    public void deleteLinkedCompanions(Plant plant) {
        // Runs in the background with no result; the plant's key is the string the task hands to
        // deleteLinkedCompanions.
        new DeleteLinkedCompanions().execute(plant.getKey());
    }

    @Override
    public void deleteLinkedFoes(Plant plant) {
        // Runs in the background with no result; the plant's object id is the string the task
        // hands to deleteLinkedFoes.
        new DeleteLinkedFoes().execute(plant.getObjectId());
    }

    @Override
    public void deleteMyPlant(MyPlant myPlant, APIObjectCallback<MyPlant> callback) {
        // The callback may be null; DeleteMyPlantTask checks for that before it reports.
        new DeleteMyPlantTask(callback).execute(myPlant);
    }

    @Override
    public void deleteNote(Note note) {
        noteDataSource.delete(note);
    }

    @Override
    public long plantMyPlant(MyPlant myPlant) {
        // Inserts on the caller's thread and returns whatever id the data source gives back for
        // the new row.
        return myPlantDatasource.insert(myPlant);
    }

    @Override
    public void retrieveAllCompanions(APIListCallback<CustomCompanion> callback) {
        // The task calls onSuccess in every case, passing null if the service was collected.
        new LoadAllCompanions(callback).execute();
    }

    @Override
    public void retrieveAllFoes(APIListCallback<CustomFoe> callback) {
        new LoadAllFoes(callback).execute();
    }

    @Override
    public void retrieveAllPlants(APIListCallback<Plant> callback) {
        // Delivers one sorted list that merges remote catalog plants with local custom plants.
        new LoadAllPlants(callback).execute();
    }

    @Override
    public void retrieveCompanions(Plant plant, APIListCallback<Companion> callback) {
        // The task calls onSuccess in every case; the list is empty when the service is gone or
        // the plant has no key.
        new LoadCompanions(plant, callback).execute();
    }

    @Override
    public void retrieveCustomPlant(long id, APIObjectCallback<CustomPlant> callback) {
        // The long id is turned into a string because the task's execute parameter and the
        // custom-plant lookup take strings.
        new LoadCustomPlantTask(callback).execute(Long.toString(id));
    }

    @Override
    public void retrieveCustomPlants(APIListCallback<CustomPlant> callback) {
        new LoadCustomPlantsTask(callback).execute();
    }

    @Override
    public void retrieveFoes(Plant plant, APIListCallback<Companion> callback) {
        new LoadFoes(plant, callback).execute();
    }

    @Override
    public void retrieveMyPlant(long id, APIObjectCallback<MyPlant> callback) {
        // Same string conversion as retrieveCustomPlant, here for the saved-plant lookup.
        new LoadMyPlantTask(callback).execute(Long.toString(id));
    }

    @Override
    public void retrieveMyPlants(APIListCallback<MyPlant> callback) {
        new LoadMyPlantsTask(callback).execute();
    }

    @Override
    public void retrieveMyPlantsWithPlantId(String plantId, APIListCallback<MyPlant> callback) {
        new LoadMyPlantsTaskWithId(callback).execute(plantId);
    }

    @Override
    public void retrieveMyPlantsWithoutBed(APIListCallback<MyPlant> callback) {
        new LoadMyPlantsWithoutBedTask(callback).execute();
    }

    @Override
    public void retrieveNote(long id, APIObjectCallback<Note> callback) {
        // Same string conversion, here for the note lookup.
        new LoadNoteTask(callback).execute(Long.toString(id));
    }

    @Override
    public void retrieveNotes(MyPlant myPlant, APIListCallback<Note> callback) {
        new LoadNotesTask(callback).execute(myPlant);
    }

    @Override
    public void saveCompanion(CustomCompanion customCompanion) {
        companionDataSource.update(customCompanion);
    }

    @Override
    public void saveCustomPlant(CustomPlant customPlant) {
        // Runs in the background with no callback, so the caller cannot tell when the plant and
        // its links have been written.
        new SaveCustomPlant().execute(customPlant);
    }

    @Override
    public void saveFoe(CustomFoe foe) {
        foeDataSource.update(foe);
    }

    @Override
    public void saveNote(Note note) {
        // saveNote always inserts; updateNote is the path for a note that already has a row.
        noteDataSource.insert(note);
    }

    @Override
    public void updateCustomPlant(CustomPlant customPlant) {
        customPlantDataSource.update(customPlant);
    }

    @Override
    public void updateMyPlant(MyPlant myPlant) {
        myPlantDatasource.update(myPlant);
    }

    @Override
    public void updateNote(Note note) {
        noteDataSource.update(note);
    }

    @Override
    public void updatePlantInfo() {
        // Two stages: load every saved plant, then let UpdateMyPlantsTask refresh each one from
        // its source and save alerts.
        retrieveMyPlants(new APIListCallback<MyPlant>() {
            @Override
            public void onError(Exception e) {
                // A failed load only records the exception; the updated-with-alerts flag is left
                // as it was.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(List<MyPlant> myPlants) {
                // An empty list, or a null first entry, skips the update task and sets the
                // updated-with-alerts flag right away; with no saved plants at all, the flag
                // becomes true here.
                if (myPlants.size() > 0 && myPlants.get(0) != null) {
                    new UpdateMyPlantsTask(myPlants).execute();
                } else {
                    prefsUtil.applyUpdatedMyPlantsWithAlerts(true);
                }
            }
        });
    }

    @Override
    public void waterMyPlants(List<MyPlant> myPlants, APIDoneCallback callback) {
        new WaterMyPlantsTask(myPlants, callback).execute();
    }

    @Override
    public List<CustomPlant> retrieveCustomPlants() {
        // Counterpart of retrieveCustomPlants(callback) that queries on the caller's thread and
        // blocks it for the read.
        return customPlantDataSource.getAllCustomPlants();
    }

    @Override
    public void updateMyPlant(MyPlant myPlant, Plant plant) {
        // Copies the current language, the source plant's water value and, for vegetables and
        // custom plants only, its transplant value onto the saved plant, then writes the whole
        // saved plant back; its other fields keep their stored values.
        myPlant.setLanguage(Constants.getCurrentLanguage());
        myPlant.setWater(plant.getWater());
        // Herb, fruit and flower sources leave the saved plant's transplant value as it was.
        if (plant instanceof Vegetable) {
            myPlant.setTransplant(((Vegetable) plant).getTransplant());
        }
        if (plant instanceof CustomPlant) {
            myPlant.setTransplant(((CustomPlant) plant).getTransplant());
        }
        myPlantDatasource.update(myPlant);
    }

    /**
     * Loads every saved plant. A null result from either the collected service or the data source
     * becomes onError, while an empty list still goes to onSuccess.
     */
    public static class LoadMyPlantsTask extends AsyncTask<Void, Void, List<MyPlant>> {

        private final APIListCallback<MyPlant> callback;

        public LoadMyPlantsTask(APIListCallback<MyPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<MyPlant> doInBackground(Void... voids) {
            // Runs on the background thread; a null here means the service was collected, and the
            // task returns null so onPostExecute reports the error.
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.myPlantDatasource.getAllMyPlants();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<MyPlant> result) {
            // onPostExecute runs on the main thread, so the callback is invoked there.
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("My plants not found"));
            }
        }
    }

    /**
     * Same flow as LoadMyPlantsTask, but only reads saved plants whose plant id matches the first
     * execute argument.
     */
    public static class LoadMyPlantsTaskWithId extends AsyncTask<String, Void, List<MyPlant>> {

        private final APIListCallback<MyPlant> callback;

        public LoadMyPlantsTaskWithId(APIListCallback<MyPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<MyPlant> doInBackground(String... plantIds) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.myPlantDatasource.getAllMyPlantsWithPlantId(plantIds[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(List<MyPlant> result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("My plants not found"));
            }
        }
    }

    /**
     * Same flow as LoadMyPlantsTask, for the saved plants that getMyPlantsWithoutBed returns.
     */
    public static class LoadMyPlantsWithoutBedTask extends AsyncTask<Void, Void, List<MyPlant>> {

        private final APIListCallback<MyPlant> callback;

        public LoadMyPlantsWithoutBedTask(APIListCallback<MyPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<MyPlant> doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.myPlantDatasource.getMyPlantsWithoutBed();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<MyPlant> result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("My plants not found"));
            }
        }
    }

    /**
     * Marks each given plant as watered now and reschedules its repeating alerts. It then calls
     * onComplete, even when the service was gone or the list was null and nothing was written.
     */
    public static class WaterMyPlantsTask extends AsyncTask<Void, Void, List<MyPlant>> {

        private final List<MyPlant> myPlants;
        private final APIDoneCallback callback;

        public WaterMyPlantsTask(List<MyPlant> myPlants, APIDoneCallback callback) {
            this.myPlants = myPlants;
            this.callback = callback;
        }

        @Override
        public List<MyPlant> doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null && myPlants != null) {
                int size = myPlants.size();
                for (int i = 0; i < size; i++) {
                    MyPlant myPlant = myPlants.get(i);

                    // The update goes through a new MyPlant built from the list entry, so
                    // setLastWatered is called on that new object and not on the caller's entry;
                    // the entry's id is still what the alert lookup below uses.
                    MyPlant copy = new MyPlant(myPlant);
                    // Each plant gets its own currentTimeMillis reading at the moment its turn in
                    // the loop comes.
                    copy.setLastWatered(System.currentTimeMillis());
                    localDatastoreService.updateMyPlant(copy);

                    // Reads this plant's alerts of type 5, passing both the plant id and the type
                    // as strings.
                    List<Alert> alerts = localDatastoreService.alertDataSource.getAllAlertsForType(
                            Long.toString(myPlant.getId()), Integer.toString(5));
                    int alertsSize = alerts.size();
                    for (int j = 0; j < alertsSize; j++) {
                        Alert alert = alerts.get(j);
                        // Only alerts that both repeat and are active get a next occurrence
                        // scheduled; the rest are left untouched.
                        if (alert.isRepeat() && alert.isActive()) {
                            localDatastoreService.alertManager.setNextAlertAndSchedule(alert);
                        }
                    }
                }
            }
            // Nothing is returned; the List type only fills the AsyncTask signature.
            return null;
        }

        @Override
        public void onPostExecute(List<MyPlant> result) {
            super.onPostExecute(result);
            // Called unconditionally, so the callback passed to waterMyPlants must not be null.
            callback.onComplete();
        }
    }

    /**
     * Loads one saved plant by its id string; a missing row or a collected service becomes
     * onError.
     */
    public static class LoadMyPlantTask extends AsyncTask<String, Void, MyPlant> {

        private final APIObjectCallback<MyPlant> callback;

        public LoadMyPlantTask(APIObjectCallback<MyPlant> callback) {
            this.callback = callback;
        }

        @Override
        public MyPlant doInBackground(String... ids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.myPlantDatasource.getMyPlant(ids[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(MyPlant result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("My plant not found"));
            }
        }
    }

    /**
     * Removes one saved plant after disabling its alerts. It hands back that plant with the notes,
     * alerts and tiles attached that were read just before the delete.
     */
    public static class DeleteMyPlantTask extends AsyncTask<MyPlant, Void, MyPlant> {

        private final APIObjectCallback<MyPlant> callback;

        public DeleteMyPlantTask(APIObjectCallback<MyPlant> callback) {
            this.callback = callback;
        }

        @Override
        public MyPlant doInBackground(MyPlant... myPlants) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                MyPlant myPlant = myPlants[0];
                // Alerts are looked up by the id as a string, while notes and tiles are looked up
                // with the plant object itself.
                String myPlantId = Long.toString(myPlant.getId());

                // All three reads happen before the delete, so they still see the rows that belong
                // to this plant.
                List<Note> notes = localDatastoreService.noteDataSource.getAllNotesForMyPlant(myPlant);
                List<Alert> alerts = localDatastoreService.alertDataSource.getAlerts(myPlantId);
                List<Tile> tiles = localDatastoreService.tileDataSource.getTilesForMyPlant(myPlant);
                myPlant.setNotes(notes);
                myPlant.setAlerts(alerts);
                myPlant.setTiles(tiles);
                // Disables the same alert list that was just attached to the plant, before the
                // plant row is deleted.
                localDatastoreService.alertService.disableAlerts(alerts);
                localDatastoreService.myPlantDatasource.delete(myPlant);
                return myPlant;
            }
            return null;
        }

        @Override
        public void onPostExecute(MyPlant result) {
            super.onPostExecute(result);
            // Unlike the loader tasks, this one accepts a null callback and then reports nothing;
            // a collected service gives onError.
            if (callback != null) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Exception("Plant could not be deleted"));
                }
            }
        }
    }

    /**
     * Reads all notes of the first plant passed to execute; a null result becomes onError.
     */
    public static class LoadNotesTask extends AsyncTask<MyPlant, Void, List<Note>> {

        private final APIListCallback<Note> callback;

        public LoadNotesTask(APIListCallback<Note> callback) {
            this.callback = callback;
        }

        @Override
        public List<Note> doInBackground(MyPlant... myPlants) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.noteDataSource.getAllNotesForMyPlant(myPlants[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Note> result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("Notes not found"));
            }
        }
    }

    /**
     * Loads one note by its id string; a missing note or a collected service becomes onError.
     */
    public static class LoadNoteTask extends AsyncTask<String, Void, Note> {

        private final APIObjectCallback<Note> callback;

        public LoadNoteTask(APIObjectCallback<Note> callback) {
            this.callback = callback;
        }

        @Override
        public Note doInBackground(String... ids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.noteDataSource.getNote(ids[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Note result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("Note not found"));
            }
        }
    }

    /**
     * Loads every custom plant; a null result becomes onError, while an empty list is still a
     * success.
     */
    public static class LoadCustomPlantsTask extends AsyncTask<Void, Void, List<CustomPlant>> {

        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.customPlantDataSource.getAllCustomPlants();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<CustomPlant> result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("CustomPlants not found"));
            }
        }
    }

    /**
     * Loads one custom plant by its id string; a missing row or a collected service becomes
     * onError.
     */
    public static class LoadCustomPlantTask extends AsyncTask<String, Void, CustomPlant> {

        private final APIObjectCallback<CustomPlant> callback;

        public LoadCustomPlantTask(APIObjectCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public CustomPlant doInBackground(String... ids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.customPlantDataSource.getCustomPlant(ids[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(CustomPlant result) {
            super.onPostExecute(result);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("CustomPlant not found"));
            }
        }
    }

    /**
     * Writes a custom plant, its local part and its companion and foe links in one background run,
     * then clears the plant's stored links and writes them again from its current lists. A null
     * list therefore writes no links of that kind.
     */
    public static class SaveCustomPlant extends AsyncTask<CustomPlant, Void, Void> {

        @Override
        public Void doInBackground(CustomPlant... customPlants) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService == null) {
                return null;
            }
            CustomPlant customPlant = customPlants[0];
            long customPlantId = customPlant.getId();
            // getPlantLocal must hold a CustomPlantLocal here, or the cast throws
            // ClassCastException and nothing is written.
            CustomPlantLocal customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();

            // An id above 0 marks a row that already exists and is updated in place. Otherwise
            // the plant is inserted and takes the new row id before its local part and links are
            // written.
            if (customPlantId > 0) {
                localDatastoreService.customPlantDataSource.update(customPlant);
                localDatastoreService.customPlantLocalDataSource.update(customPlantLocal, customPlantId);
            } else {
                long newId = localDatastoreService.customPlantDataSource.insert(customPlant);
                customPlant.setId(newId);
                // From here on customPlantId is the id just returned by insert. The local
                // row, companion links and foe links are all keyed by it.
                customPlantId = customPlant.getId();
                customPlantLocal.setId(localDatastoreService.customPlantLocalDataSource.insert(customPlantLocal, customPlantId));
            }

            // Clears through the companion and foe sources before the lists are written back, so
            // the rows inserted below come only from the plant's current lists.
            localDatastoreService.companionDataSource.deleteCompanions(customPlant);
            localDatastoreService.foeDataSource.deleteFoes(customPlant);

            List<Plant> companions = customPlant.getCompanions();
            if (companions != null) {
                int companionsSize = companions.size();
                for (int i = 0; i < companionsSize; i++) {
                    Plant companion = companions.get(i);
                    CustomCompanion customCompanion = new CustomCompanion();
                    // Each link's source is the custom plant's id as a string; for a new plant
                    // this is the id just returned by insert.
                    customCompanion.setFromCustomPlant(String.valueOf(customPlantId));
                    // Exactly one target setter runs per link, chosen by the companion's runtime
                    // type. A custom-plant target is stored by its numeric id as a string, the
                    // other types by getKey. A companion of any other type is still inserted, with
                    // only the source set.
                    if (companion instanceof Vegetable) {
                        customCompanion.setToVegetable(companion.getKey());
                    } else if (companion instanceof Herb) {
                        customCompanion.setToHerb(companion.getKey());
                    } else if (companion instanceof Fruit) {
                        customCompanion.setToFruit(companion.getKey());
                    } else if (companion instanceof Flower) {
                        customCompanion.setToFlower(companion.getKey());
                    } else if (companion instanceof CustomPlant) {
                        customCompanion.setToCustomPlant(String.valueOf(((CustomPlant) companion).getId()));
                    }
                    localDatastoreService.companionDataSource.insert(customCompanion);
                }
            }
            List<Plant> foes = customPlant.getFoes();
            if (foes != null) {
                int foesSize = foes.size();
                for (int i = 0; i < foesSize; i++) {
                    Plant foe = foes.get(i);
                    CustomFoe customFoe = new CustomFoe();
                    // Foe links follow the same rules as companion links: the source id as a
                    // string and one target chosen by runtime type.
                    customFoe.setFromCustomPlant(String.valueOf(customPlantId));
                    if (foe instanceof Vegetable) {
                        customFoe.setToVegetable(foe.getKey());
                    } else if (foe instanceof Herb) {
                        customFoe.setToHerb(foe.getKey());
                    } else if (foe instanceof Fruit) {
                        customFoe.setToFruit(foe.getKey());
                    } else if (foe instanceof Flower) {
                        customFoe.setToFlower(foe.getKey());
                    } else if (foe instanceof CustomPlant) {
                        customFoe.setToCustomPlant(String.valueOf(((CustomPlant) foe).getId()));
                    }
                    localDatastoreService.foeDataSource.insert(customFoe);
                }
            }
            return null;
        }
    }

    /**
     * Reads the companion links of one plant. A plant without a key, or a collected service,
     * yields an empty list, and the callback always gets onSuccess.
     */
    public static class LoadCompanions extends AsyncTask<String, Void, List<Companion>> {

        private final APIListCallback<Companion> callback;
        private final Plant plant;

        public LoadCompanions(Plant plant, APIListCallback<Companion> callback) {
            this.plant = plant;
            this.callback = callback;
        }

        @Override
        public List<Companion> doInBackground(String... ids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null && plant.getKey() != null) {
                return localDatastoreService.companionDataSource.getCompanions(plant.getObjectId());
            }
            return new ArrayList<>();
        }

        @Override
        public void onPostExecute(List<Companion> result) {
            super.onPostExecute(result);
            callback.onSuccess(result);
        }
    }

    /**
     * Reads the foe links of one plant with the same fallbacks as LoadCompanions: an empty list
     * and onSuccess when there is no key or no service.
     */
    public static class LoadFoes extends AsyncTask<String, Void, List<Companion>> {

        private final APIListCallback<Companion> callback;
        private final Plant plant;

        public LoadFoes(Plant plant, APIListCallback<Companion> callback) {
            this.plant = plant;
            this.callback = callback;
        }

        @Override
        public List<Companion> doInBackground(String... ids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null && plant.getKey() != null) {
                return localDatastoreService.foeDataSource.getFoes(plant.getObjectId());
            }
            return new ArrayList<>();
        }

        @Override
        public void onPostExecute(List<Companion> result) {
            super.onPostExecute(result);
            callback.onSuccess(result);
        }
    }

    /**
     * Passes the first execute argument to deleteLinkedCompanions and reports nothing back.
     */
    public static class DeleteLinkedCompanions extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... objectIds) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                localDatastoreService.companionDataSource.deleteLinkedCompanions(objectIds[0]);
            }
            return null;
        }
    }

    /**
     * Passes the first execute argument to deleteLinkedFoes and reports nothing back.
     */
    public static class DeleteLinkedFoes extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... objectIds) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                localDatastoreService.foeDataSource.deleteLinkedFoes(objectIds[0]);
            }
            return null;
        }
    }

    /**
     * Merges remote catalog plants with local custom plants into one sorted list and always
     * reports onSuccess. If the service is gone the list is empty; if the remote call fails the
     * list holds only the custom plants.
     */
    public static class LoadAllPlants extends AsyncTask<String, Void, List<Plant>> {

        private final APIListCallback<Plant> callback;
        private final CountDownLatch countDownLatch;
        /**
         * Filled from two places, the remote onSuccess callback and doInBackground itself, and
         * returned once both have finished.
         */
        private final List<Plant> plants = new ArrayList<>();

        public LoadAllPlants(APIListCallback<Plant> callback) {
            this.callback = callback;
            // Sized for two count-downs: the remote callback counts down once on either outcome,
            // and doInBackground once its custom plants are added.
            countDownLatch = new CountDownLatch(2);
        }

        @Override
        public List<Plant> doInBackground(String... params) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                // The remote request is issued first; its callback counts the latch down on
                // success or failure alike, so a failed request still lets the wait below end.
                localDatastoreService.apiService.retrievePlants(new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> result) {
                        plants.addAll(result);
                        countDownLatch.countDown();
                    }
                });

                List<CustomPlant> customPlants = localDatastoreService.customPlantDataSource.getAllCustomPlants();
                // When the preference reports a suitable garden, the custom plants are filtered by
                // FirebaseService.filterPlants with the same preferences before they are added.
                if (localDatastoreService.prefsUtil.isSuitableMyGarden()) {
                    FirebaseService.filterPlants(customPlants, localDatastoreService.prefsUtil);
                }
                plants.addAll(customPlants);
                countDownLatch.countDown();

                // Waits for the remote part too, so the list is sorted and delivered whole.
                try {
                    // Blocks the background thread until both count-downs have happened; if the
                    // local part finishes first, the count sits at 1 until the remote callback
                    // runs.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    // An interrupt only prints the trace; the method goes on to sort and return
                    // whatever has been added so far.
                    e.printStackTrace();
                }

                // Uses Plant's natural ordering, so remote and custom plants end up interleaved in
                // one order rather than grouped by source.
                Collections.sort(plants);
            }
            // Returned even when the service was null, in which case onSuccess receives an empty
            // list.
            return plants;
        }

        @Override
        public void onPostExecute(List<Plant> result) {
            super.onPostExecute(result);
            callback.onSuccess(result);
        }
    }

    /**
     * Returns every companion link; onSuccess is called even with null when the service was
     * collected.
     */
    public static class LoadAllCompanions extends AsyncTask<Void, Void, List<CustomCompanion>> {

        private final APIListCallback<CustomCompanion> callback;

        public LoadAllCompanions(APIListCallback<CustomCompanion> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomCompanion> doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.companionDataSource.getAllCompanions();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<CustomCompanion> result) {
            super.onPostExecute(result);
            callback.onSuccess(result);
        }
    }

    /**
     * Returns every foe link; onSuccess is called even with null when the service was collected.
     */
    public static class LoadAllFoes extends AsyncTask<Void, Void, List<CustomFoe>> {

        private final APIListCallback<CustomFoe> callback;

        public LoadAllFoes(APIListCallback<CustomFoe> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomFoe> doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                return localDatastoreService.foeDataSource.getAllFoes();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<CustomFoe> result) {
            super.onPostExecute(result);
            callback.onSuccess(result);
        }
    }

    /**
     * For each saved plant that getMyPlantsWithoutImages returns, fetches its catalog entry by
     * type. It then asks Firebase Storage for download URLs of the missing image and thumbnail and
     * writes each URL back when one is found.
     */
    public static class CheckMyPlantImages extends AsyncTask<Void, Void, Void> {

        /**
         * Root reference of the default Firebase Storage bucket; loadImages builds child paths
         * from it.
         */
        private final StorageReference storageRef;

        public CheckMyPlantImages() {
            storageRef = FirebaseStorage.getInstance().getReference();
        }

        /**
         * Runs from the download-URL success listener; stores the URL text as the thumbnail and
         * writes the whole plant back.
         */
        private static void setThumbnailFromUri(MyPlant myPlant, LocalDatastoreService localDatastoreService, Uri uri) {
            myPlant.setThumbnail(uri.toString());
            localDatastoreService.myPlantDatasource.update(myPlant);
        }

        /**
         * Runs from the download-URL success listener; stores the URL text as the image and writes
         * the whole plant back.
         */
        private static void setImageFromUri(MyPlant myPlant, LocalDatastoreService localDatastoreService, Uri uri) {
            myPlant.setImage(uri.toString());
            localDatastoreService.myPlantDatasource.update(myPlant);
        }

        @Override
        public Void doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService == null) {
                return null;
            }
            List<MyPlant> myPlantsWithoutImages = localDatastoreService.myPlantDatasource.getMyPlantsWithoutImages();
            int myPlantSize = myPlantsWithoutImages.size();
            for (int i = 0; i < myPlantSize; i++) {
                MyPlant myPlant = myPlantsWithoutImages.get(i);
                int plantType = myPlant.getPlantType();
                // Only the four catalog types are handled; any other plant type, custom plants
                // included, matches no case and is skipped. The parse object is what identifies
                // the catalog entry to fetch.
                switch (plantType) {
                    case Constants.VEGETABLE_TYPE:
                        localDatastoreService.apiService.retrieveVegetable(myPlant.getParseObject(), new APIObjectCallback<Vegetable>() {
                            @Override
                            public void onSuccess(Vegetable vegetable) {
                                loadImages(vegetable, myPlant, localDatastoreService);
                            }

                            // Lookup errors are dropped without logging, and the plant is left
                            // unchanged.
                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case Constants.HERB_TYPE:
                        localDatastoreService.apiService.retrieveHerb(myPlant.getParseObject(), new APIObjectCallback<Herb>() {
                            @Override
                            public void onSuccess(Herb herb) {
                                loadImages(herb, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case Constants.FRUIT_TYPE:
                        localDatastoreService.apiService.retrieveFruit(myPlant.getParseObject(), new APIObjectCallback<Fruit>() {
                            @Override
                            public void onSuccess(Fruit fruit) {
                                loadImages(fruit, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case Constants.FLOWER_TYPE:
                        localDatastoreService.apiService.retrieveFlower(myPlant.getParseObject(), new APIObjectCallback<Flower>() {
                            @Override
                            public void onSuccess(Flower flower) {
                                loadImages(flower, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                }
            }

            return null;
        }

        /**
         * Builds Storage paths from the catalog plant's class name, lowercased with an s appended,
         * and its name. For example, a Vegetable named Tomato maps to images/vegetables/Tomato.jpg
         * and thumbnails/vegetables/Tomato.png.
         */
        private void loadImages(Plant plant, MyPlant myPlant, LocalDatastoreService localDatastoreService) {
            // Each field is looked up only when it is null, so a plant that already has an image
            // gets only its thumbnail looked up.
            if (myPlant.getImage() == null) {
                StorageReference child = storageRef.child("images/" + plant.getClass().getSimpleName().toLowerCase() + "s/" + plant.getName() + ".jpg");
                // Only success is handled; if the lookup fails the listener never runs and the
                // field stays null.
                child.getDownloadUrl()
                        .addOnSuccessListener(uri -> setImageFromUri(myPlant, localDatastoreService, uri));
            }

            if (myPlant.getThumbnail() == null) {
                StorageReference child = storageRef.child("thumbnails/" + plant.getClass().getSimpleName().toLowerCase() + "s/" + plant.getName() + ".png");
                child.getDownloadUrl()
                        .addOnSuccessListener(uri -> setThumbnailFromUri(myPlant, localDatastoreService, uri));
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Starts the JPG-thumbnail pass once this loop has returned; the catalog callbacks and
            // download-URL lookups started above are not awaited.
            new CheckJpgThumbs().execute();
        }
    }

    /**
     * Second pass over the saved plants that getMyPlantsWithJpgThumb returns. For each of the four
     * catalog types it fetches the catalog entry and swaps the thumbnail for the .png under
     * thumbnails/.
     */
    public static class CheckJpgThumbs extends AsyncTask<Void, Void, Void> {

        private final StorageReference storageRef;

        public CheckJpgThumbs() {
            storageRef = FirebaseStorage.getInstance().getReference();
        }

        /**
         * Runs from the download-URL success listener; replaces the thumbnail with the new URL
         * text and writes the whole plant back.
         */
        private static void setThumbnailFromUri(MyPlant myPlant, LocalDatastoreService localDatastoreService, Uri uri) {
            myPlant.setThumbnail(uri.toString());
            localDatastoreService.myPlantDatasource.update(myPlant);
        }

        @Override
        public Void doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService == null) {
                return null;
            }
            List<MyPlant> myPlantsWithJpgThumb = localDatastoreService.myPlantDatasource.getMyPlantsWithJpgThumb();
            int myPlantSize = myPlantsWithJpgThumb.size();
            for (int i = 0; i < myPlantSize; i++) {
                MyPlant myPlant = myPlantsWithJpgThumb.get(i);
                int plantType = myPlant.getPlantType();
                // Same type dispatch as in CheckMyPlantImages: other plant types are skipped and
                // lookup errors are dropped.
                switch (plantType) {
                    case Constants.VEGETABLE_TYPE:
                        localDatastoreService.apiService.retrieveVegetable(myPlant.getParseObject(), new APIObjectCallback<Vegetable>() {
                            @Override
                            public void onSuccess(Vegetable vegetable) {
                                replaceThumb(vegetable, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case Constants.HERB_TYPE:
                        localDatastoreService.apiService.retrieveHerb(myPlant.getParseObject(), new APIObjectCallback<Herb>() {
                            @Override
                            public void onSuccess(Herb herb) {
                                replaceThumb(herb, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case Constants.FRUIT_TYPE:
                        localDatastoreService.apiService.retrieveFruit(myPlant.getParseObject(), new APIObjectCallback<Fruit>() {
                            @Override
                            public void onSuccess(Fruit fruit) {
                                replaceThumb(fruit, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case Constants.FLOWER_TYPE:
                        localDatastoreService.apiService.retrieveFlower(myPlant.getParseObject(), new APIObjectCallback<Flower>() {
                            @Override
                            public void onSuccess(Flower flower) {
                                replaceThumb(flower, myPlant, localDatastoreService);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                }
            }

            return null;
        }

        /**
         * Acts only when the current thumbnail contains both Constants.FIREBASE_URL and .jpg, so a
         * thumbnail already pointing elsewhere is kept. getThumbnail is called without a null
         * check, so the plants passed in need a non-null thumbnail. The new path follows the
         * loadImages scheme, e.g. thumbnails/herbs/Basil.png for a Herb named Basil.
         */
        private void replaceThumb(Plant plant, MyPlant myPlant, LocalDatastoreService localDatastoreService) {
            if (myPlant.getThumbnail().contains(Constants.FIREBASE_URL) && myPlant.getThumbnail().contains(".jpg")) {
                StorageReference child = storageRef.child(
                        "thumbnails/" + plant.getClass().getSimpleName().toLowerCase() + "s/" + plant.getName() + ".png");
                // If the .png has no download URL, the listener never runs and the .jpg thumbnail
                // stays.
                child.getDownloadUrl()
                        .addOnSuccessListener(uri -> setThumbnailFromUri(myPlant, localDatastoreService, uri));
            }
        }
    }

    /**
     * Refreshes each saved plant from its catalog or custom source. While the preference flag is
     * unset, it also saves alerts for every plant in the list, and it sets the flag when the loop
     * is done.
     */
    public static class UpdateMyPlantsTask extends AsyncTask<Void, Void, Void> {

        private final List<MyPlant> plants;

        public UpdateMyPlantsTask(List<MyPlant> plants) {
            this.plants = plants;
        }

        @Override
        public Void doInBackground(Void... voids) {
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService == null) {
                return null;
            }
            for (MyPlant myPlant : plants) {
                // A plant with no parse object skips the refresh but still reaches the alert step
                // below.
                if (myPlant.getParseObject() != null) {
                    int plantType = myPlant.getPlantType();
                    switch (plantType) {
                        case Constants.VEGETABLE_TYPE:
                            // The refresh callbacks are not awaited; each one passes the fetched
                            // entry to updateMyPlant(myPlant, plant), which writes the saved plant
                            // when the entry arrives.
                            localDatastoreService.apiService.retrieveVegetable(myPlant.getParseObject(), new APIObjectCallback<Vegetable>() {
                                @Override
                                public void onSuccess(Vegetable vegetable) {
                                    localDatastoreService.updateMyPlant(myPlant, vegetable);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Errors are recorded in Crashlytics, and the plant keeps its
                                    // stored values.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            });
                            break;
                        case Constants.HERB_TYPE:
                            localDatastoreService.apiService.retrieveHerb(myPlant.getParseObject(), new APIObjectCallback<Herb>() {
                                @Override
                                public void onSuccess(Herb herb) {
                                    localDatastoreService.updateMyPlant(myPlant, herb);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            });
                            break;
                        case Constants.FRUIT_TYPE:
                            localDatastoreService.apiService.retrieveFruit(myPlant.getParseObject(), new APIObjectCallback<Fruit>() {
                                @Override
                                public void onSuccess(Fruit fruit) {
                                    localDatastoreService.updateMyPlant(myPlant, fruit);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            });
                            break;
                        case Constants.FLOWER_TYPE:
                            localDatastoreService.apiService.retrieveFlower(myPlant.getParseObject(), new APIObjectCallback<Flower>() {
                                @Override
                                public void onSuccess(Flower flower) {
                                    localDatastoreService.updateMyPlant(myPlant, flower);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            });
                            break;
                        case Constants.CUSTOM_PLANT_TYPE:
                            // Custom plants are read locally by parsing the parse object as a long
                            // id; Long.parseLong throws NumberFormatException for a non-numeric
                            // value, and that exception propagates out of doInBackground.
                            localDatastoreService.retrieveCustomPlant(Long.parseLong(myPlant.getParseObject()), new APIObjectCallback<CustomPlant>() {
                                @Override
                                public void onSuccess(CustomPlant customPlant) {
                                    localDatastoreService.updateMyPlant(myPlant, customPlant);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            });
                            break;
                    }
                }
                // The flag is read on every pass, but this task sets it only in onPostExecute, so
                // unless other code changes it, one run treats every plant the same way; on a
                // first run with three plants, alerts are saved for all three.
                if (!localDatastoreService.prefsUtil.hasUpdatedMyPlantsWithAlerts()) {
                    localDatastoreService.alertService.saveAlertsForPlant(myPlant);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LocalDatastoreService localDatastoreService = serviceReference.get();
            if (localDatastoreService != null) {
                // Set once the loop has ended, even if some refreshes are still pending or have
                // failed, so later runs skip the alert step.
                localDatastoreService.prefsUtil.applyUpdatedMyPlantsWithAlerts(true);
            }
        }
    }
}
