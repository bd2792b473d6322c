/*
 * Reads companion and foe links for a plant. Custom plants (CUSTOM_PLANT_TYPE) use the local
 * CompanionDataSource and FoeDataSource. Every other type runs a one-time Firebase Realtime
 * Database query on the "companions" or "foes" node, filtered by the field that names the source
 * plant. Results reach callers either through an APIListCallback or, via CompanionListSubscription
 * and the emit methods, through an Observable that emits one list and completes. Saving rewrites a
 * custom plant's local links from its current companion and foe lists.
 */
package com.brinebex.gardroid.plant.companion;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.brinebex.gardroid.model.database.CompanionDataSource;
import com.brinebex.gardroid.model.database.FoeDataSource;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomCompanion;
import com.brinebex.gardroid.model.pojo.CustomFoe;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.plant.detail.PlantRequest;
import com.brinebex.gardroid.utils.Constants;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CompanionServiceImpl implements CompanionService {

    /**
     * Top-level node names in the database; the same query code serves both, and only the node
     * differs.
     */
    private static final String COMPANIONS = "companions";
    private final        CompanionDataSource companionDataSource;
    private final        DatabaseReference   databaseReference;

    private static final String FOES = "foes";
    private final FoeDataSource foeDataSource;

    public CompanionServiceImpl(CompanionDataSource companionDataSource,
        FoeDataSource foeDataSource) {
        this.companionDataSource = companionDataSource;
        this.foeDataSource = foeDataSource;

        // Reference to the database root; each query adds its node and filter per call.
        databaseReference = FirebaseDatabase.getInstance()
            .getReference();
    }

    /**
     * Static bridges so CompanionListSubscription can reach the private emit methods.
     */
    public static void subscribeCompanions(CompanionServiceImpl service, String plantId,
        int plantType, ObservableEmitter emitter) {
        service.emitCompanionList(plantId, plantType, emitter);
    }

    public static void subscribeFoes(CompanionServiceImpl service, String plantId,
        int plantType, ObservableEmitter emitter) {
        service.emitFoeList(plantId, plantType, emitter);
    }

    @Override public Observable<List<Companion>> getCompanions(String plantId, int plantType) {
        // Plant type 3 is read from the local data source
        if (plantType == Constants.CUSTOM_PLANT_TYPE) {
            // The local list is read at call time, before anyone subscribes, and every subscriber
            // gets that same list.
            return Observable.just(companionDataSource.getCompanions(plantId));
        }
        // Nothing is queried until subscription, and each subscriber triggers its own Firebase
        // read.
        return Observable.create(
            new CompanionListSubscription(this, plantType, 0, plantId));
    }

    @Override public Observable<List<Companion>> getFoes(String plantId, int plantType) {
        if (plantType == Constants.CUSTOM_PLANT_TYPE) {
            return Observable.just(foeDataSource.getFoes(plantId));
        }
        return Observable.create(
            new CompanionListSubscription(this, plantType, 1, plantId));
    }

    /**
     * Bridges the callback-based query to the emitter: an error ends the stream, and success emits
     * and then completes.
     */
    private void emitCompanionList(String plantId, int plantType,
        ObservableEmitter<List<Companion>> emitter) {
        retrieveCompanions(plantId, plantType, COMPANIONS, new APIListCallback<Companion>() {
            @Override public void onError(Exception e) {
                emitter.onError(e);
            }

            @Override public void onSuccess(List<Companion> companions) {
                // One list is followed by completion, because toSortedList in CompanionRepository
                // only emits after onComplete.
                emitter.onNext(companions);
                emitter.onComplete();
            }
        });
    }

    private void emitFoeList(String plantId, int plantType,
        ObservableEmitter<List<Companion>> emitter) {
        // Identical to emitCompanionList except that it queries the foes node.
        retrieveCompanions(plantId, plantType, FOES, new APIListCallback<Companion>() {
            @Override public void onError(Exception e) {
                emitter.onError(e);
            }

            @Override public void onSuccess(List<Companion> companions) {
                emitter.onNext(companions);
                emitter.onComplete();
            }
        });
    }

    /**
     * For custom plants the callback fires synchronously on the calling thread; otherwise it fires
     * later from the Firebase listener.
     */
    @Override
    public void retrieveCompanions(PlantRequest request, APIListCallback<Companion> callback) {
        if (request.getPlantType() == Constants.CUSTOM_PLANT_TYPE) {
            callback.onSuccess(companionDataSource.getCompanions(request.getPlantId()));
        } else {
            retrieveCompanions(request.getPlantId(), request.getPlantType(), COMPANIONS, callback);
        }
    }

    @Override
    public void retrieveFoes(PlantRequest request, APIListCallback<Companion> callback) {
        if (request.getPlantType() == Constants.CUSTOM_PLANT_TYPE) {
            callback.onSuccess(foeDataSource.getFoes(request.getPlantId()));

        } else {
            retrieveCompanions(request.getPlantId(), request.getPlantType(), FOES, callback);
        }
    }

    @Override
    public void saveCompanions(CustomPlant customPlant) {
        // Deleting first keeps the stored links in step with the current list; with a null list
        // the plant ends up with no links.
        companionDataSource.deleteCompanions(customPlant);
        if (customPlant.getCompanions() != null) {
            for (Plant companion : customPlant.getCompanions()) {
                CustomCompanion newCustomCompanion = new CustomCompanion();
                newCustomCompanion.setFromCustomPlant(String.valueOf(customPlant.getId()));
                // The order of checks matters only if a plant matches more than one type; a plant
                // of none of these types is still inserted, with only its source set.
                if (companion instanceof Vegetable) {
                    newCustomCompanion.setToVegetable(companion.getKey());
                } else if (companion instanceof Herb) {
                    newCustomCompanion.setToHerb(companion.getKey());
                } else if (companion instanceof Fruit) {
                    newCustomCompanion.setToFruit(companion.getKey());
                } else if (companion instanceof Flower) {
                    newCustomCompanion.setToFlower(companion.getKey());
                } else if (companion instanceof CustomPlant) {
                    newCustomCompanion.setToCustomPlant(String.valueOf(
                        ((CustomPlant) companion).getId()));
                }
                companionDataSource.insert(newCustomCompanion);
            }
        }
    }

    @Override
    public void saveFoes(CustomPlant customPlant) {
        // Same replace-all pattern as saveCompanions, writing CustomFoe rows.
        foeDataSource.deleteFoes(customPlant);
        if (customPlant.getFoes() != null) {
            for (Plant foe : customPlant.getFoes()) {
                CustomFoe newCustomFoe = new CustomFoe();
                newCustomFoe.setFromCustomPlant(String.valueOf(customPlant.getId()));
                if (foe instanceof Vegetable) {
                    newCustomFoe.setToVegetable(foe.getKey());
                } else if (foe instanceof Herb) {
                    newCustomFoe.setToHerb(foe.getKey());
                } else if (foe instanceof Fruit) {
                    newCustomFoe.setToFruit(foe.getKey());
                } else if (foe instanceof Flower) {
                    newCustomFoe.setToFlower(foe.getKey());
                } else if (foe instanceof CustomPlant) {
                    newCustomFoe.setToCustomPlant(String.valueOf(
                        ((CustomPlant) foe).getId()));
                }
                foeDataSource.insert(newCustomFoe);
            }
        }
    }

    /**
     * Matches the children of the node whose source field equals plantId; for example, node "foes"
     * with a herb looks for fromHerb equal to plantId.
     */
    private void retrieveCompanions(String plantId, int plantType, String node,
        APIListCallback<Companion> callback) {

        String elementName = getWherePlant(plantType);
        Query query = databaseReference.child(node)
            .orderByChild(elementName)
            .equalTo(plantId);

        // A single-value listener reads once and detaches, so later database changes are not
        // delivered.
        query.addListenerForSingleValueEvent(new CompanionValueEventListener(callback));
    }

    /**
     * Maps the plant type to the field holding the source plant; vegetables and any unlisted type
     * fall back to fromVegetable.
     */
    private String getWherePlant(int plantType) {
        String wherePlant = "fromVegetable";
        switch (plantType) {
            case Constants.HERB_TYPE:
                wherePlant = "fromHerb";
                break;
            case Constants.FRUIT_TYPE:
                wherePlant = "fromFruit";
                break;
            case Constants.FLOWER_TYPE:
                wherePlant = "fromFlower";
                break;
        }
        return wherePlant;
    }

    /**
     * Adapts a Firebase value read to the APIListCallback: success carries the list, and
     * cancellation carries the error.
     */
    public class CompanionValueEventListener implements ValueEventListener {

        private final APIListCallback<Companion> callback;

        public CompanionValueEventListener(APIListCallback<Companion> callback) {
            this.callback = callback;
        }

        @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            List<Companion> companionList;
            GenericTypeIndicator<HashMap<String, Companion>> genericTypeIndicator =
                new GenericTypeIndicator<HashMap<String, Companion>>() {
                };

            // The query result is a map from child key to link; getValue returns null when no
            // child matched.
            HashMap<String, Companion> map = dataSnapshot.getValue(genericTypeIndicator);

            if (map != null) {
                // HashMap values have no defined order, so callers must not rely on the order of
                // this list.
                companionList = new ArrayList<>(map.values());
            } else {
                // No matches still counts as success, with an immutable empty list.
                companionList = Collections.emptyList();
            }
            callback.onSuccess(companionList);
        }

        @Override public void onCancelled(@NonNull DatabaseError databaseError) {
            // Converts the database error to an exception, so callers handle it like any other
            // failure.
            callback.onError(databaseError.toException());
        }
    }
}
