/*
 * Reads plant records of four types (flowers, vegetables, fruits and herbs) from the Firebase
 * Realtime Database, either as RxJava Observables or through callback interfaces. Every read is a
 * single-value query. Lists are ordered by the plant's name in the current language, and single
 * plants are matched by key. On the Rx list path, PlantResolver parses snapshots on the
 * computation scheduler and filters only when the caller asks and preferences allow it. The
 * callback list path parses, filters whenever preferences enable it, and then sorts. Filtering
 * drops plants that do not suit the garden settings held in PrefsUtil.
 */
package com.brinebex.gardroid.plant;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class PlantServiceImpl implements PlantService {

    /**
     * Child keys under the database root that hold each plant type.
     */
    private static final String FLOWERS = "flowers";
    private static final String VEGETABLES = "vegetables";
    private static final String FRUITS = "fruits";
    private static final String HERBS = "herbs";

    /**
     * Root reference shared by every query in this class.
     */
    private final DatabaseReference databaseReference;
    /**
     * Garden preferences are read at filter time, so each load uses the settings current at that
     * moment. The inner resolver and listeners also read this field.
     */
    private final PrefsUtil prefsUtil;

    @Inject
    public PlantServiceImpl(PrefsUtil prefsUtil) {
        this.prefsUtil = prefsUtil;
        // The database comes from the Firebase singleton, not from injection.
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Removes plants in place through the iterator, so the list must support removal. The checks
     * run in order, and the first one that fails drops the plant. A plant soil type of 0 skips the
     * soil check. A preferred soil type, zone or location of 0 or less, or a pH preference of -1
     * or less, each skip their check. Example: with preferences soil 2, pH -1, zone 5 and location
     * 0, a plant with soil 0 and zones containing 5 is kept, and a plant with soil 3 is dropped.
     */
    private static void filterPlants(final List<? extends Plant> plantList, final PrefsUtil prefsUtil) {
        for (final Iterator<? extends Plant> plantIterator = plantList.iterator(); plantIterator.hasNext();) {
            final Plant plant = plantIterator.next();

            if (plant.getSoilType() != 0 && prefsUtil.getSoilType() > 0 && plant.getSoilType() != prefsUtil.getSoilType()) {
                plantIterator.remove();
            } else if (prefsUtil.getPH() > -1 && plant.getpH() != prefsUtil.getPH()) {
                plantIterator.remove();
            } else if (plant.getHardinessZones() == null || (prefsUtil.getHardinessZone() > 0 && !plant.getHardinessZones().contains(prefsUtil.getHardinessZone()))) {
                plantIterator.remove();
            } else if (prefsUtil.getLocationType() > 0 && ((prefsUtil.getLocationType() == Constants.PLANT_LOCATION_INDOORS && !plant.isIndoors()) || (prefsUtil.getLocationType() == Constants.PLANT_LOCATION_OUTDOORS && !plant.isOutdoors()))) {
                plantIterator.remove();
            }
        }
    }

    @Override
    public Observable<Flower> loadFlower(String flowerId) {
        // Observable.create defers the query until subscription. Each subscription runs a new
        // single-value query that either emits one flower and completes, or errors.
        return Observable.create(subscriber -> {
            attachFlowerListener(flowerId, subscriber);
        });
    }

    @Override
    public Observable<List<Flower>> loadFlowers(boolean filter) {
        // subscribeOn runs the query setup on the io scheduler. observeOn moves the parsing and
        // filtering in map onto the computation scheduler, away from the thread that delivers
        // Firebase callbacks. Nothing sorts here, so the list keeps the query's order by localized
        // name.
        return loadPlants(FLOWERS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(plants -> resolveFlowers(filter, plants));
    }

    @Override
    public Observable<Fruit> loadFruit(String fruitId) {
        return Observable.create(subscriber -> {
            attachFruitListener(fruitId, subscriber);
        });
    }

    @Override
    public Observable<List<Fruit>> loadFruits(boolean filter) {
        return loadPlants(FRUITS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(plants -> resolveFruits(filter, plants));
    }

    @Override
    public Observable<Herb> loadHerb(String herbId) {
        return Observable.create(subscriber -> {
            attachHerbListener(herbId, subscriber);
        });
    }

    @Override
    public Observable<List<Herb>> loadHerbs(boolean filter) {
        return loadPlants(HERBS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(plants -> resolveHerbs(filter, plants));
    }

    @Override
    public Observable<Vegetable> loadVegetable(String vegetableId) {
        return Observable.create(subscriber -> {
            attachVegetableListener(vegetableId, subscriber);
        });
    }

    @Override
    public Observable<List<Vegetable>> loadVegetables(boolean filter) {
        return loadPlants(VEGETABLES)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(plants -> resolveVegetables(filter, plants));
    }


    @Override
    public void retrieveFlower(String id, APIObjectCallback<Flower> listener) {
        // Keys are unique, so orderByKey().equalTo(id) yields at most one child. The listener
        // reports that child, or an error naming the id.
        databaseReference.child(FLOWERS).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantValueEventListener<>(id, Flower.class, listener));
    }

    @Override
    public void retrieveFlowers(APIListCallback<Flower> listener) {
        // Unlike loadFlowers, this has no filter flag: it filters whenever the preference is on,
        // and it sorts the result.
        loadPlants(FLOWERS, new PlantsValueEventListener<>(Flower.class, listener));
    }

    @Override
    public void retrieveFruit(String id, APIObjectCallback<Fruit> listener) {
        databaseReference.child(FRUITS).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantValueEventListener<>(id, Fruit.class, listener));
    }

    @Override
    public void retrieveFruits(APIListCallback<Fruit> listener) {
        loadPlants(FRUITS, new PlantsValueEventListener<>(Fruit.class, listener));
    }

    @Override
    public void retrieveHerb(String id, APIObjectCallback<Herb> listener) {
        databaseReference.child(HERBS).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantValueEventListener<>(id, Herb.class, listener));
    }

    @Override
    public void retrieveHerbs(APIListCallback<Herb> listener) {
        loadPlants(HERBS, new PlantsValueEventListener<>(Herb.class, listener));
    }

    @Override
    public void retrieveVegetable(String id, APIObjectCallback<Vegetable> listener) {
        databaseReference.child(VEGETABLES).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantValueEventListener<>(id, Vegetable.class, listener));
    }

    @Override
    public void retrieveVegetables(APIListCallback<Vegetable> listener) {
        loadPlants(VEGETABLES, new PlantsValueEventListener<>(Vegetable.class, listener));
    }

    private void attachFlowerListener(final String id, final ObservableEmitter<Flower> subscriber) {
        databaseReference.child(FLOWERS).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantObservableValueEventListener<>(id, Flower.class, subscriber));
    }

    /**
     * PlantResolver is a non-static inner class because its resolve method reads the outer
     * prefsUtil.
     */
    private List<Flower> resolveFlowers(final boolean filter, final DataSnapshot dataSnapshot) {
        return new PlantResolver<>(Flower.class).resolve(dataSnapshot, filter);
    }

    private void attachFruitListener(final String id, final ObservableEmitter<Fruit> subscriber) {
        databaseReference.child(FRUITS).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantObservableValueEventListener<>(id, Fruit.class, subscriber));
    }

    private List<Fruit> resolveFruits(final boolean filter, final DataSnapshot dataSnapshot) {
        return new PlantResolver<>(Fruit.class).resolve(dataSnapshot, filter);
    }

    private void attachHerbListener(final String id, final ObservableEmitter<Herb> subscriber) {
        databaseReference.child(HERBS).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantObservableValueEventListener<>(id, Herb.class, subscriber));
    }

    private List<Herb> resolveHerbs(final boolean filter, final DataSnapshot dataSnapshot) {
        return new PlantResolver<>(Herb.class).resolve(dataSnapshot, filter);
    }

    private void attachPlantsListener(final String type, final ObservableEmitter<DataSnapshot> subscriber) {
        // Uses the same query as loadPlants(String, ValueEventListener), so keep the two in step.
        // Ordering on plantLocals/<language>/name with startAt("A") keeps only children whose name
        // there is a string at or after "A". Children lacking that name sort as null, before any
        // string, and are left out. The language is read when the query is built, so each
        // subscription uses the current one.
        databaseReference.child(type).orderByChild("plantLocals/" + Constants.getCurrentLanguage() + "/name").startAt("A").addListenerForSingleValueEvent(
                new PlantsDataSnapshotValueEventListener(subscriber));
    }

    private void attachVegetableListener(final String id, final ObservableEmitter<Vegetable> subscriber) {
        databaseReference.child(VEGETABLES).orderByKey().equalTo(id).addListenerForSingleValueEvent(new PlantObservableValueEventListener<>(id, Vegetable.class, subscriber));
    }

    private List<Vegetable> resolveVegetables(final boolean filter, final DataSnapshot dataSnapshot) {
        return new PlantResolver<>(Vegetable.class).resolve(dataSnapshot, filter);
    }

    /**
     * Callback form of the list query. The listener alone decides parsing, filtering and error
     * handling.
     */
    private void loadPlants(final String type, final ValueEventListener listener) {
        this.databaseReference
                .child(type)
                .orderByChild("plantLocals/" + Constants.getCurrentLanguage() + "/name")
                .startAt("A")
                .addListenerForSingleValueEvent(listener);
    }

    /**
     * Emits the raw snapshot and leaves parsing to the caller's map step. Nothing runs until
     * subscription.
     */
    private Observable<DataSnapshot> loadPlants(String type) {
        return Observable.create(subscriber -> {
            attachPlantsListener(type, subscriber);
        });
    }

    /**
     * Turns a list snapshot into typed objects, with type giving the class each child is
     * deserialized into.
     */
    public class PlantResolver<T> {

        private Class<T> type;

        public PlantResolver(Class<T> type) {
            this.type = type;
        }

        /**
         * Applies the same removal rules as the outer static filterPlants. Each element is cast to
         * Plant, so a T that is not a Plant subtype throws ClassCastException. resolve uses this
         * copy, while PlantsValueEventListener uses the outer one.
         */
        private void filterPlants(final List<T> plantList, final PrefsUtil prefsUtil) {
            for (final Iterator<T> plantIterator = plantList.iterator(); plantIterator.hasNext();) {
                final Plant plant = (Plant) plantIterator.next();

                if (plant.getSoilType() != 0 && prefsUtil.getSoilType() > 0 && plant.getSoilType() != prefsUtil.getSoilType()) {
                    plantIterator.remove();
                } else if (prefsUtil.getPH() > -1 && plant.getpH() != prefsUtil.getPH()) {
                    plantIterator.remove();
                } else if (plant.getHardinessZones() == null || (prefsUtil.getHardinessZone() > 0 && !plant.getHardinessZones().contains(prefsUtil.getHardinessZone()))) {
                    plantIterator.remove();
                } else if (prefsUtil.getLocationType() > 0 && ((prefsUtil.getLocationType() == Constants.PLANT_LOCATION_INDOORS && !plant.isIndoors()) || (prefsUtil.getLocationType() == Constants.PLANT_LOCATION_OUTDOORS && !plant.isOutdoors()))) {
                    plantIterator.remove();
                }
            }
        }

        public List<T> resolve(DataSnapshot dataSnapshot, boolean filter) {
            // The long child count is narrowed to int only as an initial capacity. An empty
            // snapshot yields an empty list, not an error.
            final List<T> items = new ArrayList<>((int) dataSnapshot.getChildrenCount());

            for (DataSnapshot item : dataSnapshot.getChildren()) {
                items.add(item.getValue(type));
            }
            // Filtering needs both the stored preference and the caller's flag. If either is
            // false, every parsed plant is returned.
            if (prefsUtil.isSuitableMyGarden() && filter) {
                filterPlants(items, prefsUtil);
            }

            return items;
        }
    }

    /**
     * Bridges one single-value read to an emitter by emitting the whole snapshot.
     */
    public class PlantsDataSnapshotValueEventListener implements ValueEventListener {

        private ObservableEmitter<DataSnapshot> emitter;

        private PlantsDataSnapshotValueEventListener(ObservableEmitter<DataSnapshot> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // onComplete follows onNext so the one-shot Observable ends. A snapshot with no
            // children still arrives here and becomes an empty list in the map step.
            emitter.onNext(dataSnapshot);
            emitter.onComplete();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // The error carries a fixed message. The DatabaseError itself is not included in it.
            emitter.onError(new Exception("No plants found"));
        }
    }

    public class PlantObservableValueEventListener<T extends Plant> implements ValueEventListener {

        private String id;
        private ObservableEmitter<T> emitter;
        private Class<T> type;

        public PlantObservableValueEventListener(String id, Class<T> type, ObservableEmitter<T> emitter) {
            this.id = id;
            this.type = type;
            this.emitter = emitter;
        }


        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            emitter.onError(databaseError.toException());
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Only the first child is used, since a key equalTo query returns at most one. When
            // there is no child, the stream errors with the id rather than completing empty.
            Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();

            if (iterator.hasNext()) {
                emitter.onNext(iterator.next().getValue(type));
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("No plant found with id: " + id));
            }
        }
    }

    /**
     * Callback counterpart of the Rx list path. Unlike that path, it treats an empty result as an
     * error and sorts the plants it returns.
     */
    public class PlantsValueEventListener<T extends Plant> implements ValueEventListener {

        private APIListCallback<T> callback;
        private Class<T> type;

        public PlantsValueEventListener(Class<T> type, APIListCallback<T> callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Only an empty snapshot is an error. A non-empty snapshot that filtering reduces to
            // nothing still reaches onSuccess as an empty list.
            if (dataSnapshot.getChildrenCount() > 0) {
                List<T> plants = new ArrayList<>((int) dataSnapshot.getChildrenCount());
                for (DataSnapshot plantItem : dataSnapshot.getChildren()) {
                    plants.add(plantItem.getValue(type));
                }
                // Filtering here depends only on the stored preference, with no per-call flag.
                if (prefsUtil.isSuitableMyGarden()) {
                    filterPlants(plants, prefsUtil);
                }
                // Collections.sort needs Comparable elements, so the order follows Plant's natural
                // ordering and replaces the query's name order.
                Collections.sort(plants);
                callback.onSuccess(plants);
            } else {
                callback.onError(new Exception("No plants found"));
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Database failures pass on the DatabaseError's own exception, unlike the Rx list
            // listener.
            callback.onError(databaseError.toException());
        }
    }

    public class PlantValueEventListener<T extends Plant> implements ValueEventListener {

        private String id;
        private APIObjectCallback<T> callback;
        private Class<T> type;

        public PlantValueEventListener(String id, Class<T> type, APIObjectCallback<T> callback) {
            this.id = id;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // The key query is expected to return at most one child, and only the first one is
            // read.
            Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
            if (iterator.hasNext()) {
                DataSnapshot itemSnapshot = iterator.next();
                callback.onSuccess(itemSnapshot.getValue(type));
            } else {
                callback.onError(new Exception("No plant found with id: " + id));
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            callback.onError(databaseError.toException());
        }
    }
}
