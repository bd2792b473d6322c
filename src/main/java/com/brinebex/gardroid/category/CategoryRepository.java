/*
 * Collects the plants that match one filter from five category sources (vegetables, herbs, fruits,
 * flowers and custom plants) and merges them into one sorted list. Most getters create a static
 * AsyncTask that starts five callback-based service calls, blocks its background thread on a
 * CountDownLatch until all five have answered, and sorts the combined list. The task then hands
 * that list back on the main thread to a callback, which the getter turns into a LiveData
 * Resource. The tasks reach the service only through a static WeakReference that the constructor
 * points at the newest repository, so a repository must exist before any task runs. Three getters
 * instead zip RxJava Observables from the service and merge the lists inside the zip function.
 */
package com.brinebex.gardroid.category;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIListCallback;

import io.reactivex.rxjava3.core.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 * Each public getter starts fresh work on every call; no results are cached between calls, so two
 * identical calls hit the service twice.
 */
public class CategoryRepository {

    /**
     * Filters by a harvest-day range, where params[0] and params[1] are the two bounds passed by
     * getPlantsBetweenHarvestDays. It must be executed with at least two Integers, or
     * doInBackground throws ArrayIndexOutOfBoundsException.
     */
    public static class LoadPlantsBetweenHarvestTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsBetweenHarvestTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            // The count 5 matches the five service calls in doInBackground, and each call counts
            // down exactly once. A larger count would leave await blocked for good, and a smaller
            // one would release it before every list had arrived. The latch belongs to this task
            // instance, and an AsyncTask can be executed only once, so each run gets a fresh
            // latch.
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            // The reference is read when the task runs, not when it is built, so the task uses
            // whichever repository was constructed most recently. If none exists or it has been
            // collected, the branch below is skipped and an empty list is delivered as a success.
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                // One callback is shared by all five calls. Both outcomes count down, so a
                // category that fails still releases the latch and simply adds no plants.
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        // Lists are appended in the order the callbacks arrive, not the order the
                        // calls were made, so the sort after await is what gives a stable order.
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                // Example: vegetables return 4 plants, herbs 2, fruits fail, flowers 6 and custom
                // plants 0. The latch then goes from 5 to 0, and the list ends with 12 plants.
                repository.categoryService.retrieveVegetablesBetweenDays(params[0], params[1], plantCallback);
                repository.categoryService.retrieveHerbsBetweenDays(params[0], params[1], plantCallback);
                repository.categoryService.retrieveFruitsBetweenDays(params[0], params[1], plantCallback);
                repository.categoryService.retrieveFlowersBetweenDays(params[0], params[1], plantCallback);
                repository.categoryService.retrieveCustomPlantsBetweenDays(params[0], params[1], plantCallback);

                try {
                    // This blocks only the AsyncTask worker thread, because doInBackground never
                    // runs on the main thread, so the screen does not freeze while the five
                    // lookups finish.
                    plantSignal.await();
                } catch (InterruptedException e) {
                    // On interruption the stack trace is printed and execution carries on, so the
                    // sort and return use whatever plants had arrived by then.
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            // The list is still empty here when the repository reference was null.
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            // AsyncTask runs onPostExecute on the main thread, which is what lets the callback
            // call LiveData.setValue directly.
            super.onPostExecute(plants);
            // Results are always reported through onSuccess, even when every category failed and
            // the list is empty.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * Uses the same latch-and-merge flow as the harvest task, keyed by a single zone in params[0];
     * any extra parameters are ignored.
     */
    public static class LoadPlantsForHardinessZoneTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForHardinessZoneTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            // A null here means no live repository, and the task returns an empty list instead of
            // calling the service.
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                // All five calls receive the same zone value, so the merged list shows one zone
                // across every category.
                repository.categoryService.retrieveVegetablesForHardinessZone(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForHardinessZone(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForHardinessZone(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForHardinessZone(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForHardinessZone(params[0], plantCallback);

                try {
                    // Control passes this line only after all five zone lookups have counted down,
                    // whether they succeeded or failed.
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            // Hands the sorted zone list to the callback built in getPlantsForHardinessZone.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * Looks up plants by the month value in params[0]. No range check happens here, and the value
     * goes to every service call unchanged.
     */
    public static class LoadPlantsForMonthTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForMonthTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            // The count again equals the five retrieve calls below; adding or removing a category
            // means changing this number as well.
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                // The calls run in sequence here, but their results may come back in any order.
                // That makes the sort after await necessary for a predictable list.
                repository.categoryService.retrieveVegetablesForMonth(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForMonth(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForMonth(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForMonth(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForMonth(params[0], plantCallback);

                try {
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            // Runs on the main thread with the merged month list, so getPlantsForMonth can publish
            // it through setValue.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * params[0] is an Integer, so the pH from getPlantsForPH reaches the service as a whole
     * number.
     */
    public static class LoadPlantsForPHTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForPHTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            // The same weak lookup as in the other tasks; a collected repository yields an empty
            // pH result instead of an exception.
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                repository.categoryService.retrieveVegetablesForPH(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForPH(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForPH(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForPH(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForPH(params[0], plantCallback);

                try {
                    // If one pH lookup never calls back, this wait does not end, because the latch
                    // stays above zero.
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            // Delivers the pH list, in Plant's natural order.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * Handles a soil-type index in params[0], passed through from getPlantsForSoilType.
     */
    public static class LoadPlantsForSoilTypeTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForSoilTypeTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            //Change this to the number of async calls we will make within this task for waiting.
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            // Resolved at run time, so a repository built after this task was created is still the
            // one used.
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        // Each successful soil-type category adds all of its returned plants;
                        // duplicates across categories are kept, because addAll does no filtering.
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                repository.categoryService.retrieveVegetablesForSoilType(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForSoilType(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForSoilType(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForSoilType(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForSoilType(params[0], plantCallback);

                try {
                    // This wait ends when the fifth soil-type callback counts the latch down to
                    // zero.
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            this.callback.onSuccess(plants);
        }
    }

    /**
     * The only task typed on Boolean. params[0] is the sun flag from getPlantsForSun, boxed by
     * execute.
     */
    public static class LoadPlantsForSunTask extends AsyncTask<Boolean, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForSunTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            // The count is five, one per category lookup below, as in the integer-keyed tasks.
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Boolean... params) {
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                // The boolean is unboxed on each call; executing with no argument would fail at
                // params[0] before any call is made.
                repository.categoryService.retrieveVegetablesForSun(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForSun(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForSun(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForSun(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForSun(params[0], plantCallback);

                try {
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            // Publishes the sun-filtered list through the callback on the main thread.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * Handles a water-need index in params[0] from getPlantsForWaterNeed.
     */
    public static class LoadPlantsForWaterTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForWaterTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                // The index is passed unchanged to each of the five water lookups.
                repository.categoryService.retrieveVegetablesForWater(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForWater(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForWater(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForWater(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForWater(params[0], plantCallback);

                try {
                    // Waits for all five water lookups; each one counts down once on success or on
                    // error.
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            // Sends the sorted water list to the getPlantsForWaterNeed callback.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * Handles a location index in params[0] from getPlantsForLocation, with the same five-call
     * latch flow.
     */
    public static class LoadPlantsForLocationTask extends AsyncTask<Integer, Void, List<Plant>> {
        private APIListCallback<Plant> callback;
        private CountDownLatch plantSignal;

        public LoadPlantsForLocationTask(APIListCallback<Plant> callback) {
            this.callback = callback;
            this.plantSignal = new CountDownLatch(5);
        }

        @Override
        public List<Plant> doInBackground(Integer... params) {
            // If no repository is reachable, no location lookups start and the result is an empty
            // list.
            CategoryRepository repository = weakReference.get();
            final List<Plant> plantLists = new ArrayList<>();

            if (repository != null) {
                APIListCallback<Plant> plantCallback = new APIListCallback<Plant>() {
                    @Override
                    public void onError(Exception e) {
                        plantSignal.countDown();
                    }

                    @Override
                    public void onSuccess(List<Plant> returnedPlants) {
                        plantLists.addAll(returnedPlants);
                        plantSignal.countDown();
                    }
                };

                // What the index selects is decided by the service; here it is only forwarded.
                repository.categoryService.retrieveVegetablesForLocation(params[0], plantCallback);
                repository.categoryService.retrieveHerbsForLocation(params[0], plantCallback);
                repository.categoryService.retrieveFruitsForLocation(params[0], plantCallback);
                repository.categoryService.retrieveFlowersForLocation(params[0], plantCallback);
                repository.categoryService.retrieveCustomPlantsForLocation(params[0], plantCallback);

                try {
                    // The location result is complete only after all five callbacks have counted
                    // down.
                    plantSignal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Sort our list since it is now full.
                Collections.sort(plantLists);
            }
            return plantLists;
        }

        @Override
        public void onPostExecute(List<Plant> plants) {
            super.onPostExecute(plants);
            // Reports the merged location list as a success on the main thread.
            this.callback.onSuccess(plants);
        }
    }

    /**
     * The tasks reach this field through the static weak reference, because as static nested
     * classes they have no enclosing repository instance.
     */
    private CategoryService categoryService;

    // Lets the static tasks reach the current repository without keeping it alive.
    private static WeakReference<CategoryRepository> weakReference;

    /**
     * Besides storing the service, the constructor points the shared static reference at this
     * instance and replaces any earlier repository. Every task that runs afterwards uses this
     * instance's service.
     */
    @Inject
    public CategoryRepository(CategoryService categoryService) {
        this.categoryService = categoryService;
        weakReference = new WeakReference<>(this);
    }

    /**
     * Must be called on the main thread, because setValue is allowed only there. It returns at
     * once holding a loading Resource, and the success value replaces it after the task's
     * onPostExecute runs.
     */
    public LiveData<Resource<List<Plant>>> getPlantsBetweenHarvestDays(int minDays, int maxDays) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The callback captures data, so each call's task writes only to the LiveData that call
        // returned.
        CategoryRepository.LoadPlantsBetweenHarvestTask task = new CategoryRepository.LoadPlantsBetweenHarvestTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // Example: getPlantsBetweenHarvestDays(30, 60) executes with params[0] 30 and params[1]
        // 60. execute uses AsyncTask's default serial executor, so tasks from the different
        // getters run one after another, and each holds the worker until its latch opens.
        task.execute(minDays, maxDays);
        return data;
    }

    /**
     * zip runs the combining function once for each set of one emission from every source, so the
     * nth result merges the nth list from each of the five. The stream ends when any source
     * completes or errors.
     */
    public Observable<List<Plant>> getPlantsForHardiness(int hardiness) {
        return Observable.zip(
                categoryService.getVegetablesForHardiness(hardiness),
                categoryService.getHerbsForHardiness(hardiness),
                categoryService.getFruitsForHardiness(hardiness),
                categoryService.getFlowersForHardiness(hardiness),
                categoryService.getCustomPlantsForHardiness(hardiness),
                (vegetables, herbs, fruits, flowers, customPlants) -> {
                    // Appends into the vegetables list itself instead of a new list, so the object
                    // emitted is the one the vegetables source produced, and its type must support
                    // addAll.
                    vegetables.addAll(herbs);
                    vegetables.addAll(fruits);
                    vegetables.addAll(flowers);
                    vegetables.addAll(customPlants);
                    // Example: lists of 3, 2, 1, 4 and 0 plants become one list of 10, sorted by
                    // Plant's natural ordering, the same order the AsyncTask getters produce.
                    Collections.sort(vegetables);
                    return vegetables;
                });
    }

    public LiveData<Resource<List<Plant>>> getPlantsForHardinessZone(int hardinessZone) {
        // This is this values of the mutable livedata we will modify based on what is happening.
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // Observers see the loading state right away, before the task has done any work.
        data.setValue(Resource.loading(null));

        // We manually execute a task for this asynchronous work.
        CategoryRepository.LoadPlantsForHardinessZoneTask task = new LoadPlantsForHardinessZoneTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });

        // Only params[0] is read by the zone task, so the zone is the single argument.
        task.execute(hardinessZone);

        return data;
    }

    public LiveData<Resource<List<Plant>>> getPlantsForLocation(int index) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // The loading value is set before the task is created, so it is always the first value
        // this LiveData holds.
        data.setValue(Resource.loading(null));
        CategoryRepository.LoadPlantsForLocationTask task = new CategoryRepository.LoadPlantsForLocationTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // The location index becomes params[0] in LoadPlantsForLocationTask.
        task.execute(index);

        return data;
    }

    public LiveData<Resource<List<Plant>>> getPlantsForMonth(int month) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // The value stays in loading until the month task's onPostExecute swaps in the success
        // Resource.
        data.setValue(Resource.loading(null));
        CategoryRepository.LoadPlantsForMonthTask task = new CategoryRepository.LoadPlantsForMonthTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // The month reaches the task as params[0]; execute boxes the int.
        task.execute(month);

        return data;
    }

    public LiveData<Resource<List<Plant>>> getPlantsForPH(int ph) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // The same loading-then-success sequence as the other LiveData getters, here for a pH
        // filter.
        data.setValue(Resource.loading(null));
        CategoryRepository.LoadPlantsForPHTask task = new CategoryRepository.LoadPlantsForPHTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // The pH int becomes params[0] in LoadPlantsForPHTask.
        task.execute(ph);

        return data;
    }

    public LiveData<Resource<List<Plant>>> getPlantsForSoilType(int index) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // A new MutableLiveData per call means separate soil-type queries never share results.
        data.setValue(Resource.loading(null));
        CategoryRepository.LoadPlantsForSoilTypeTask task = new CategoryRepository.LoadPlantsForSoilTypeTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // The soil-type index is the only parameter the task reads.
        task.execute(index);

        return data;
    }

    public LiveData<Resource<List<Plant>>> getPlantsForSun(boolean sun) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // The loading value is set first, so observers never see an empty LiveData before the sun
        // result arrives.
        data.setValue(Resource.loading(null));
        CategoryRepository.LoadPlantsForSunTask task = new CategoryRepository.LoadPlantsForSunTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // The boolean is boxed into the Boolean varargs that LoadPlantsForSunTask expects.
        task.execute(sun);

        return data;
    }

    public LiveData<Resource<List<Plant>>> getPlantsForWaterNeed(int index) {
        final MutableLiveData<Resource<List<Plant>>> data = new MutableLiveData<>();
        // Follows the same pattern for water need: loading first, then success once the task
        // finishes.
        data.setValue(Resource.loading(null));
        CategoryRepository.LoadPlantsForWaterTask task = new CategoryRepository.LoadPlantsForWaterTask(new APIListCallback<Plant>() {
            @Override
            public void onError(Exception e) {
                data.setValue(Resource.error(e.getMessage(), null));
            }

            @Override
            public void onSuccess(List<Plant> plants) {
                data.setValue(Resource.success(plants));
            }
        });
        // The water index becomes params[0] in LoadPlantsForWaterTask.
        task.execute(index);

        return data;
    }

    /**
     * Uses the same zip merge as getPlantsForHardiness but over four sources. Custom plants are
     * not queried for this filter, so the result holds only vegetables, herbs, fruits and flowers.
     */
    public Observable<List<Plant>> getPlantsForWeekLastFrostInside(int weekLastFrostInside) {
        return Observable.zip(
                categoryService.getVegetablesForWeekLastFrostInside(weekLastFrostInside),
                categoryService.getHerbsForWeekLastFrostInside(weekLastFrostInside),
                categoryService.getFruitsForWeekLastFrostInside(weekLastFrostInside),
                categoryService.getFlowersForWeekLastFrostInside(weekLastFrostInside),
                (vegetables, herbs, fruits, flowers) -> {
                    // Adds to the vegetables list in place; the combined list is sorted before it
                    // is emitted.
                    vegetables.addAll(herbs);
                    vegetables.addAll(fruits);
                    vegetables.addAll(flowers);
                    Collections.sort(vegetables);
                    return vegetables;
                });
    }

    /**
     * Mirrors the indoor getter but uses the outdoor week value; the two differ only in which
     * service methods supply the four lists.
     */
    public Observable<List<Plant>> getPlantsForWeekLastFrostOutside(int weekLastFrostOutside) {
        return Observable.zip(
                categoryService.getVegetablesForWeekLastFrostOutside(weekLastFrostOutside),
                categoryService.getHerbsForWeekLastFrostOutside(weekLastFrostOutside),
                categoryService.getFruitsForWeekLastFrostOutside(weekLastFrostOutside),
                categoryService.getFlowersForWeekLastFrostOutside(weekLastFrostOutside),
                (vegetables, herbs, fruits, flowers) -> {
                    // Merges the herb, fruit and flower lists into the vegetables list before
                    // sorting, as in the indoor variant.
                    vegetables.addAll(herbs);
                    vegetables.addAll(fruits);
                    vegetables.addAll(flowers);
                    Collections.sort(vegetables);
                    return vegetables;
                });
    }
}
