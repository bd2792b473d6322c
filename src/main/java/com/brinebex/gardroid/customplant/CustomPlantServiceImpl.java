/*
 * Gives access to custom plants stored through CustomPlantDataSource and
 * CustomPlantLocalDataSource, both with direct calls on the caller's thread and with AsyncTask
 * subclasses that hand results to callbacks. The task classes are static and reach the data source
 * through the static weak reference that each new service instance overwrites, so a task uses the
 * most recently built service and yields null once that service is collected. Each task's
 * onPostExecute sends a non-null result to onSuccess and null to onError. Saving picks insert or
 * update from the plant's id, and inserts write the plant before its local record because the
 * local record needs the plant's new id.
 */
package com.brinebex.gardroid.customplant;

import android.os.AsyncTask;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.database.CustomPlantDataSource;
import com.brinebex.gardroid.model.database.CustomPlantLocalDataSource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import io.reactivex.rxjava3.core.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Central interface to the custom plant data
 */
public class CustomPlantServiceImpl implements CustomPlantService {

    /**
     * Used to have a static reference for the async tasks. WeakReference is used to allow
     * garbage collection
     */
    private static WeakReference<CustomPlantServiceImpl> serviceReference;
    /**
     * Both data sources are filled by the injection call in the constructor, so they are non-null
     * once construction returns.
     */
    @Inject
    CustomPlantLocalDataSource customPlantLocalDataSource;
    @Inject
    CustomPlantDataSource customPlantDataSource;

    public CustomPlantServiceImpl() {
        Injector.component().inject(this);
        // Each new instance replaces the shared reference; tasks started afterwards read this
        // instance, even if they were launched through an older one.
        serviceReference = new WeakReference<>(this);
    }

    public static WeakReference<CustomPlantServiceImpl> getServiceReference() {
        return serviceReference;
    }

    /**
     * AsyncTask for loading a plant object
     */
    public static class LoadCustomPlantTask extends AsyncTask<Long, Void, CustomPlant> {
        /**
         * Held for the whole life of the task and invoked exactly once, from onPostExecute on the
         * main thread.
         */
        private final APIObjectCallback<CustomPlant> callback;

        public LoadCustomPlantTask(APIObjectCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public CustomPlant doInBackground(Long... params) {
            // params[0] is the plant id. It is converted to the String key the data source takes.
            // If the service was garbage collected, null is returned and the callback receives
            // onError.
            CustomPlantServiceImpl service = serviceReference.get();
            return service != null ? service.customPlantDataSource.getCustomPlant(Long.toString(params[0])) : null;
        }

        @Override
        public void onPostExecute(CustomPlant result) {
            super.onPostExecute(result);

            // A null result covers both a plant the data source did not find and a service that
            // was already collected; the caller cannot tell the two apart.
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new Exception("CustomPlant not found"));
            }
        }
    }

    /**
     * AsyncTask for loading all plants
     */
    public static class LoadCustomPlantsTask extends AsyncTask<Void, Void, List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Void... params) {
            // Stays null when the service is gone, which turns into onError below; a null from the
            // data source does the same.
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> customPlants = null;
            if (service != null) {
                customPlants = service.customPlantDataSource.getAllCustomPlants();
            }
            return customPlants;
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
     * AsyncTask for loading plants for a given month
     */
    public static class LoadCustomPlantsForMonthTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForMonthTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> customPlants = null;
            if (service != null) {
                customPlants = service.customPlantDataSource.getAllCustomPlants();
            }
            // The result list is created here and returned even when nothing was loaded, so this
            // task never reaches onError: a collected service gives onSuccess with an empty list.
            List<CustomPlant> matchingCustomPlants = new ArrayList<>();
            if (customPlants != null) {
                int size = customPlants.size();
                for (int i = 0; i < size; i++) {
                    CustomPlant customPlant = customPlants.get(i);
                    // A plant matches if the month is in either its sow months or its plant
                    // months; a null list counts as no match. Example with month 3: sow months [2,
                    // 3] and plant months null gives a match, sow months [4] and plant months [5]
                    // does not.
                    if ((customPlant.getSowMonths() != null && customPlant.getSowMonths()
                                                                          .contains(params[0])) || (customPlant.getPlantMonths() != null && customPlant
                            .getPlantMonths().contains(params[0]))) {
                        matchingCustomPlants.add(customPlant);
                    }
                }
            }
            return matchingCustomPlants;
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
     * AsyncTask for loading plants between two given days
     */
    public static class LoadCustomPlantsBetweenDaysTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {

        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsBetweenDaysTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> plants = null;
            if (service != null) {
                // params[0] is the start day and params[1] the end day, in the order
                // retrieveCustomPlantsBetweenDays passes them; the range itself is handled by the
                // data source.
                plants = service.customPlantDataSource.getCustomPlantsBetweenDays(params[0],
                        params[1]);
            }

            return plants;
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
     * AsyncTask for loading plants where a given int is in their hardiness zone
     */
    public static class LoadCustomPlantsForHardinessZoneTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForHardinessZoneTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> customPlants = null;
            if (service != null) {
                customPlants = service.customPlantDataSource.getAllCustomPlants();
            }
            // As in the month task, the list is always non-null, so callers get onSuccess with an
            // empty list rather than onError.
            List<CustomPlant> matchingCustomPlants = new ArrayList<>();
            if (customPlants != null) {
                int size = customPlants.size();
                for (int i = 0; i < size; i++) {
                    CustomPlant customPlant = customPlants.get(i);
                    // The zone filter runs in memory over all plants, comparing the boxed Integer
                    // by equals; loadCustomPlantsForHardiness instead asks the data source for the
                    // match.
                    if (customPlant.getHardinessZones().contains(params[0])) {
                        matchingCustomPlants.add(customPlant);
                    }
                }
            }
            return matchingCustomPlants;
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
     * AsyncTask for loading plants where a given int is in their location
     */
    public static class LoadCustomPlantsForLocationTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForLocationTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> plants = null;
            if (service != null) {
                // Filtering by location is left to the data source; null here only reaches onError
                // if the service is gone or the source returns null.
                plants = service.customPlantDataSource.getCustomPlantsForLocation(params[0]);
            }
            return plants;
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
     * AsyncTask for loading plants where a given int is in their pH range
     */
    public static class LoadCustomPlantsForPHTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForPHTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> plants = null;
            if (service != null) {
                // The pH value is an int here; how it is compared to a plant's range is up to the
                // data source.
                plants = service.customPlantDataSource.getCustomPlantsForPH(params[0]);
            }
            return plants;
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
     * AsyncTask for loading plants whose sunny preference matches a given boolean
     */
    public static class LoadCustomPlantsForSunTask extends AsyncTask<Boolean, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForSunTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Boolean... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> plants = null;
            if (service != null) {
                // The boolean is passed through unchanged, so false selects plants whose sunny
                // preference is false, not all plants.
                plants = service.customPlantDataSource.getCustomPlantsForSunny(params[0]);
            }
            return plants;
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
     * AsyncTask for loading plants whose water needs match a given int
     */
    public static class LoadCustomPlantsForWaterTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForWaterTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> plants = null;
            if (service != null) {
                // Matching on water need is done by the data source query, not in memory.
                plants = service.customPlantDataSource.getCustomPlantsForWaterNeed(params[0]);
            }
            return plants;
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
     * AsyncTask for loading plants whose soil type has a given int
     */
    public static class LoadCustomPlantsForSoilTypeTask extends AsyncTask<Integer, Void,
            List<CustomPlant>> {
        private final APIListCallback<CustomPlant> callback;

        public LoadCustomPlantsForSoilTypeTask(APIListCallback<CustomPlant> callback) {
            this.callback = callback;
        }

        @Override
        public List<CustomPlant> doInBackground(Integer... params) {
            CustomPlantServiceImpl service = serviceReference.get();
            List<CustomPlant> plants = null;
            if (service != null) {
                // The int is handed to the data source as a soil type value; matching is done
                // there.
                plants = service.customPlantDataSource.getCustomPlantsForSoilType(params[0]);
            }
            return plants;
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
     * Requires getPlantLocal() to return a CustomPlantLocal, or the cast throws
     * ClassCastException. The plant row goes in first because its generated id is the key the
     * local row is stored under; both objects then carry their new ids.
     */
    private void createCustomPlant(CustomPlant customPlant) {
        CustomPlantLocal customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();

        long id = customPlantDataSource.insert(customPlant);
        customPlant.setId(id);

        id = customPlantLocalDataSource.insert(customPlantLocal, id);
        customPlantLocal.setId(id);

    }

    private void updateCustomPlant(CustomPlant customPlant) {
        CustomPlantLocal customPlantLocal = (CustomPlantLocal) customPlant.getPlantLocal();

        // The plant is updated before the local record, which is matched by the plant's existing
        // id.
        customPlantDataSource.update(customPlant);

        customPlantLocalDataSource.update(customPlantLocal, customPlant.getId());
    }

    @Override
    public void deleteCustomPlant(CustomPlant customP) {
        // Only the plant data source is called here; the local data source is not touched.
        customPlantDataSource.delete(customP);
    }

    @Override
    public CustomPlant loadCustomPlant(String id) {
        // Runs on the caller's thread; unlike LoadCustomPlantTask, the id is passed as a String
        // straight through.
        return customPlantDataSource.getCustomPlant(id);
    }

    @Override
    public List<CustomPlant> loadCustomPlants() {
        return customPlantDataSource.getAllCustomPlants();
    }

    @Override
    public Observable<List<CustomPlant>> loadCustomPlantsForHardiness(int hardiness) {
        // Observable.just takes an already computed value, so the query runs on the calling thread
        // at this call, not when something subscribes.
        return Observable.just(customPlantDataSource.getCustomPlantsForHardiness(hardiness));
    }

    @Override
    public Observable<List<CustomPlant>> loadCustomPlantsForWeek(int week) {
        // Emits no items and completes straight away.
        return Observable.empty();
    }

    @Override
    public void retrieveCustomPlant(long customPlantId,
                                    APIObjectCallback<CustomPlant> callback) {
        // Start an AsyncTask to load the plant
        LoadCustomPlantTask task = new LoadCustomPlantTask(callback);
        // execute() runs on AsyncTask's serial executor, so this load waits behind any other
        // serially executed task; the id is boxed to a Long for doInBackground.
        task.execute(customPlantId);
    }

    @Override
    public void retrieveCustomPlants(APIListCallback<CustomPlant> callback) {
        LoadCustomPlantsTask task = new LoadCustomPlantsTask(callback);
        // Also serial, unlike the filtered loads below.
        task.execute();
    }

    @Override
    public void retrieveCustomPlantsBetweenDays(int start, int end, APIListCallback<CustomPlant>
            callback) {
        LoadCustomPlantsBetweenDaysTask task = new LoadCustomPlantsBetweenDaysTask(callback);
        // The thread pool executor lets these loads run in parallel with each other and with
        // serial tasks; start and end become params[0] and params[1].
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, start, end);
    }

    @Override
    public void retrieveCustomPlantsForHardinessZone(int hardinessZone, APIListCallback<CustomPlant>
            callback) {
        LoadCustomPlantsForHardinessZoneTask task = new LoadCustomPlantsForHardinessZoneTask
                (callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hardinessZone);
    }

    @Override
    public void retrieveCustomPlantsForLocation(int location, APIListCallback<CustomPlant> callback) {
        LoadCustomPlantsForLocationTask task = new LoadCustomPlantsForLocationTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
    }

    @Override
    public void retrieveCustomPlantsForMonth(int month, APIListCallback<CustomPlant> callback) {
        LoadCustomPlantsForMonthTask task = new LoadCustomPlantsForMonthTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, month);
    }

    @Override
    public void retrieveCustomPlantsForPH(int pH, APIListCallback<CustomPlant> callback) {
        LoadCustomPlantsForPHTask task = new LoadCustomPlantsForPHTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pH);
    }

    @Override
    public void retrieveCustomPlantsForSoilType(int id, APIListCallback<CustomPlant>
            callback) {
        LoadCustomPlantsForSoilTypeTask task = new LoadCustomPlantsForSoilTypeTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    @Override
    public void retrieveCustomPlantsForSun(boolean sunny, APIListCallback<CustomPlant> callback) {
        LoadCustomPlantsForSunTask task = new LoadCustomPlantsForSunTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sunny);
    }

    @Override
    public void retrieveCustomPlantsForWater(int water,
                                             APIListCallback<CustomPlant> callback) {
        LoadCustomPlantsForWaterTask task = new LoadCustomPlantsForWaterTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, water);
    }

    @Override
    public void saveCustomPlant(CustomPlant customPlant) {
        // An id below 1 marks a plant that was never stored: id 0 is inserted and receives its new
        // id, id 5 is updated in place.
        if (customPlant.getId() < 1) {
            createCustomPlant(customPlant);
        } else {
            updateCustomPlant(customPlant);
        }
    }

    @Override
    public List<CustomPlant> searchCustomPlants(String term) {
        // Runs synchronously; matching the term is left to the data source.
        return customPlantDataSource.searchCustomPlants(term);
    }
}
