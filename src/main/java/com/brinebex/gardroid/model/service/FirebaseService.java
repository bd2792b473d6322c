/*
 * Reads plant catalogue data from the Firebase Realtime Database and hands each result to a
 * caller-supplied callback, never as a return value. Every read is a single-shot listener on one
 * top-level node: the vegetable, herb, fruit and flower categories, plus companions, foes,
 * sayings, meta and parsePlants. The per-category retrieve methods sort by the localized name and
 * may prune the list through filterPlants, using the garden preferences held in the injected
 * PrefsUtil. The sun, soil, pH, zone, month, water and day-range filters all wrap those retrieve
 * methods, so they also inherit that pruning. Counts come from aborted transactions that only
 * inspect the local value. The multi-category results join either by blocking on a latch
 * (retrievePlants) or through a shared flag array checked after each branch (queryPlants).
 */
package com.brinebex.gardroid.model.service;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.ImageHolder;
import com.brinebex.gardroid.model.pojo.Meta;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Saying;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 * Each public method issues its own query on every call and keeps no results between calls. The
 * only instance state is the root reference and the injected preferences.
 */
public class FirebaseService implements APIService {
    /**
     * Filled by the component injection in the constructor, not by the constructor's own
     * parameters. retrieveVegetables, retrieveHerbs, retrieveFruits and retrieveFlowers read it on
     * every result, so it must be set before any of them is called.
     */
    @Inject
    PrefsUtil prefsUtil;

    /**
     * Child names of the four plant category nodes under the database root. The fetch, count,
     * retrieve and query methods all address their node through these names.
     */
    private static final String FLOWERS = "flowers";
    private static final String FRUITS = "fruits";
    private static final String HERBS = "herbs";
    private static final String VEGETABLES = "vegetables";

    /**
     * Companion and foe links sit in two separate nodes with the same record shape, which is why
     * both deserialize into Companion.
     */
    private static final String COMPANIONS = "companions";
    private static final String FOES = "foes";

    /**
     * Sayings are stored flat and carry a "language" child, which retrieveSayings filters on.
     */
    private static final String SAYINGS = "sayings";

    /**
     * Root of the database. Every child path below, such as VEGETABLES or "parsePlants", is
     * resolved from here, except in the count methods and fetchMeta's transaction, which call
     * getReference on the instance directly.
     */
    private final DatabaseReference databaseReference;

    @Inject
    public FirebaseService() {
        // Field injection runs first, so prefsUtil is available to every later callback.
        Injector.component().inject(this);

        // The reference is fixed for the life of the object. FirebaseDatabase.getInstance()
        // returns the default app's database.
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    public void fetchVegetables(final APIListCallback<Vegetable> callback) {
        // Reads the whole vegetables node without ordering or filtering, unlike
        // retrieveVegetables, which sorts by localized name and applies the garden filter.
        Query vegetableQuery = databaseReference.child(VEGETABLES);
        // keepSynced(true) asks the client to keep this node mirrored locally, so later
        // single-value reads and the count transactions can be answered from the local copy.
        vegetableQuery.keepSynced(true);

        // A single-value listener fires at most once and removes itself, so the callback gets
        // exactly one onSuccess or onCancelled-driven onError per call.
        vegetableQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The node is a map from child key to record. The anonymous GenericTypeIndicator
                // subclass keeps the generic HashMap<String, Vegetable> type so the SDK can
                // deserialize each child as a Vegetable.
                HashMap<String, Vegetable> vegetablesMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Vegetable>>() {});
                // Only the values are kept, and the keys are dropped. HashMap iteration order is
                // not defined, so the list order carries no meaning.
                List<Vegetable> vegetables = new ArrayList<>(vegetablesMap.values());

                callback.onSuccess(vegetables);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation, for example a read denied by the database, is turned into an
                // Exception so callers handle a single error type.
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchHerbs(final APIListCallback<Herb> callback) {
        // Same whole-node read as fetchVegetables, applied to the herbs node, with keys dropped
        // and order unspecified.
        Query herbQuery = databaseReference.child(HERBS);
        herbQuery.keepSynced(true);

        herbQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, Herb> herbsMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Herb>>() {});
                List<Herb> herbsValues = new ArrayList<>(herbsMap.values());

                callback.onSuccess(herbsValues);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchFruits(final APIListCallback<Fruit> callback) {
        // Same whole-node read as fetchVegetables, applied to the fruits node.
        Query fruitQuery = databaseReference.child(FRUITS);
        fruitQuery.keepSynced(true);

        fruitQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, Fruit> fruitsMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Fruit>>() {});
                List<Fruit> fruitsValues = new ArrayList<>(fruitsMap.values());

                callback.onSuccess(fruitsValues);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchFlowers(final APIListCallback<Flower> callback) {
        // Same whole-node read as fetchVegetables, applied to the flowers node.
        Query flowerQuery = databaseReference.child(FLOWERS);
        flowerQuery.keepSynced(true);

        flowerQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, Flower> flowersMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Flower>>() {});
                List<Flower> flowersValues = new ArrayList<>(flowersMap.values());

                callback.onSuccess(flowersValues);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchSayings(final APIListCallback<Saying> callback) {
        // Reads all sayings in every language. retrieveSayings is the variant that keeps only the
        // current language.
        Query sayingQuery = databaseReference.child(SAYINGS);
        sayingQuery.keepSynced(true);

        sayingQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, Saying> sayingsMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Saying>>() {});
                List<Saying> sayingsValues = new ArrayList<>(sayingsMap.values());

                callback.onSuccess(sayingsValues);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchCompanions(final APIListCallback<Companion> callback) {
        // Reads every companion record, regardless of which plant it belongs to.
        // retrieveCompanions narrows the read to one plant.
        Query companionQuery = databaseReference.child(COMPANIONS);
        companionQuery.keepSynced(true);

        companionQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, Companion> companionsMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Companion>>() {});
                List<Companion> companionValues = new ArrayList<>(companionsMap.values());

                callback.onSuccess(companionValues);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchFoes(final APIListCallback<Companion> callback) {
        // Reads every foe record into Companion objects. Foes share the companion record shape.
        Query foeQuery = databaseReference.child(FOES);
        foeQuery.keepSynced(true);

        foeQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, Companion> foesMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Companion>>() {});
                List<Companion> foesValues = new ArrayList<>(foesMap.values());

               callback.onSuccess(foesValues);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void fetchMeta(final APIObjectCallback<Meta> callback) {
        // The no-argument Handler binds to the Looper of the calling thread, so fetchMeta must be
        // called from a thread that has one. Both the delayed read and the transaction's
        // onComplete use this same handler instance.
        final Handler handler = new Handler();

        // Schedules a plain read of "meta" 10000 ms from now. It runs only if the transaction
        // below has not completed by then, because onComplete clears this handler's queue.
        handler.postDelayed(() -> {
            DatabaseReference metaRef = databaseReference.child("meta");
            metaRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A null result means the node is absent or could not be mapped onto Meta, and
                    // that is reported as an error below.
                    Meta meta = dataSnapshot.getValue(Meta.class);

                    if (meta != null) {
                        callback.onSuccess(meta);
                    } else {
                        callback.onError(new Exception("Failed to get Meta DataSnapshot"));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    callback.onError(databaseError.toException());
                }
            });
        }, 10000);


        // Runs a transaction on the same "meta" node that databaseReference.child("meta")
        // addresses. Its completion is the normal path to the result, and it cancels the timed
        // read.
        FirebaseDatabase.getInstance().getReference("meta").runTransaction(new Transaction.Handler() {

            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // Returns the data unchanged, so the transaction leaves the node's value as it is.
                // The snapshot given to onComplete then carries that value.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Passing null removes every pending callback and message on this handler, which
                // drops the delayed read scheduled above if it has not yet run.
                handler.removeCallbacksAndMessages(null);
                // An error, an uncommitted result or a missing snapshot
                // all end in onError.
                if(databaseError != null || !committed || dataSnapshot == null) {
                    callback.onError(new Exception("Failed to get Meta DataSnapshot"));
                    return;
                }

                // Whatever getValue returns for the snapshot is passed on as is. Unlike the
                // delayed-read path, there is no separate null check here.
                Meta meta = dataSnapshot.getValue(Meta.class);
                callback.onSuccess(meta);
            }
        });
    }

    @Override
    public void countVegetables(APICountCallback callback) {
        // A one-element array lets the anonymous handler write the count, because captured locals
        // must be effectively final. It starts at 0, and 0 is later read as no data.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(VEGETABLES);

        // The transaction is used only to look at the node's value. doTransaction always aborts,
        // so nothing is ever written to vegetables.
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // The raw value of a keyed node comes back as a Map, so its size is the number of
                // child records. For example, a node with 42 child keys gives count 42.
                if(mutableData.getValue() != null){
                    Map<String, Vegetable> map = (Map<String, Vegetable>) mutableData.getValue();
                    count[0] = map.size();
                }
                // Aborting discards any change and ends the transaction. onComplete then runs with
                // committed false, which is why committed is not checked below.
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Zero is treated as no data, so an empty node and an uncached node both end in
                // onError. databaseError and committed are not consulted.
                if(count[0] > 0){
                    callback.onSuccess(count[0]);
                }
                else{
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void countHerbs(APICountCallback callback) {
        // Same aborted-transaction count as countVegetables, over the herbs node. It succeeds only
        // when the map it sees has at least one entry.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(HERBS);

        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                if(mutableData.getValue() != null){
                    Map<String, Herb> map = (Map<String, Herb>) mutableData.getValue();
                    count[0] = map.size();
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // As in countVegetables, zero means no data. An empty or unavailable herbs node
                // therefore reports "No local data available".
                if(count[0] > 0){
                    callback.onSuccess(count[0]);
                }
                else{
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void countFruits(APICountCallback callback) {
        // Same aborted-transaction count as countVegetables, over the fruits node.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(FRUITS);

        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                if(mutableData.getValue() != null){
                    Map<String, Fruit> map = (Map<String, Fruit>) mutableData.getValue();
                    count[0] = map.size();
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if(count[0] > 0){
                    callback.onSuccess(count[0]);
                }
                else{
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void countFlowers(APICountCallback callback) {
        // Same aborted-transaction count as countVegetables, over the flowers node.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(FLOWERS);

        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                if(mutableData.getValue() != null){
                    Map<String, Flower> map = (Map<String, Flower>) mutableData.getValue();
                    count[0] = map.size();
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if(count[0] > 0){
                    callback.onSuccess(count[0]);
                }
                else{
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void countCompanions(APICountCallback callback) {
        // Same aborted-transaction count as countVegetables, over the companions node.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(COMPANIONS);

        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                if(mutableData.getValue() != null){
                    Map<String, Companion> map = (Map<String, Companion>) mutableData.getValue();
                    count[0] = map.size();
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if(count[0] > 0){
                    callback.onSuccess(count[0]);
                }
                else{
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void countFoes(APICountCallback callback) {
        // Same aborted-transaction count as countVegetables, over the foes node.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(FOES);

        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                if(mutableData.getValue() != null){
                    Map<String, Companion> map = (Map<String, Companion>) mutableData.getValue();
                    count[0] = map.size();
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if(count[0] > 0){
                    callback.onSuccess(count[0]);
                }
                else{
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void countSayings(APICountCallback callback) {
        // Same aborted-transaction count as countVegetables, over the sayings node. It counts
        // every saying, not only those in the current language.
        final int[] count = {0};

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference ref = mDatabase.getReference(SAYINGS);

        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                if (mutableData.getValue() != null) {
                    Map<String, Saying> map = (Map<String, Saying>) mutableData.getValue();
                    count[0] = map.size();
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (count[0] > 0) {
                    callback.onSuccess(count[0]);
                } else {
                    callback.onError(new Exception("No local data available"));
                }
            }
        });
    }

    @Override
    public void findVegetableWithParseId(String parseId, final APIObjectCallback<Plant> callback) {
        // Filters vegetables on their "parseId" child. Any number of children may match, but only
        // the first one in query order is returned.
        databaseReference.child(VEGETABLES).orderByChild("parseId").equalTo(parseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getChildren() is asked twice, and each call yields a fresh iterator: the first
                // checks for a match and the second takes it. An empty result becomes "No plant
                // found".
                if(dataSnapshot.getChildren().iterator().hasNext()){
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    // The record is deserialized as Vegetable and handed back through the
                    // Plant-typed callback, so callers receive the concrete subtype.
                    callback.onSuccess(ds.getValue(Vegetable.class));
                }
                else{
                    callback.onError(new Exception("No plant found"));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void findHerbWithParseId(String parseId, final APIObjectCallback<Plant> callback) {
        // Same parseId lookup as findVegetableWithParseId, over herbs, returning the first match
        // as a Herb.
        databaseReference.child(HERBS).orderByChild("parseId").equalTo(parseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getChildren().iterator().hasNext()){
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(Herb.class));
                }
                else{
                    callback.onError(new Exception("No plant found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void findFruitWithParseId(String parseId, final APIObjectCallback<Plant> callback) {
        // Same parseId lookup as findVegetableWithParseId, over fruits, returning the first match
        // as a Fruit.
        databaseReference.child(FRUITS).orderByChild("parseId").equalTo(parseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getChildren().iterator().hasNext()){
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(Fruit.class));
                }
                else{
                    callback.onError(new Exception("No plant found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveImageHolderForImage(String imagePath, APIObjectCallback<ImageHolder> callback) {
        // Finds the parsePlants record whose "parseImageUrl" child equals imagePath exactly. The
        // first match wins, and no match yields an error that includes the path.
        databaseReference.child("parsePlants").orderByChild("parseImageUrl").equalTo(imagePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(ImageHolder.class));
                } else {
                    callback.onError(new Exception("No imageHolder found: " + imagePath));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveImageHolderForThumb(String thumbPath, APIObjectCallback<ImageHolder> callback) {
        // Same lookup as retrieveImageHolderForImage, matched on "parseThumbnailUrl" instead.
        databaseReference.child("parsePlants").orderByChild("parseThumbnailUrl").equalTo(thumbPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(ImageHolder.class));
                } else {
                    callback.onError(new Exception("No imageHolder found: " + thumbPath));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveImageHolderForParseId(String objectId, APIObjectCallback<ImageHolder> callback) {
        // Matches on the child key itself, so at most one record can match. Its absence is
        // reported with the id in the message.
        databaseReference.child("parsePlants").orderByKey().equalTo(objectId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(ImageHolder.class));
                } else {
                    callback.onError(new Exception("No imageHolder found: " + objectId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveVegetables(final APIListCallback<Vegetable> callback) {
        // Sorts vegetables by the name under the current language, for example
        // "plantLocals/en/name" when the language string is "en". startAt("A") drops children
        // whose name is missing or not a string, and strings that sort before "A".
        databaseReference.child(VEGETABLES).orderByChild("plantLocals/" + Constants.getCurrentLanguage() + "/name").startAt("A").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An empty result, including one where every child was dropped by startAt, is an
                // error and not an empty success list.
                if (dataSnapshot.getChildrenCount() > 0) {
                    // Children are iterated in query order, so the list comes out sorted by
                    // localized name. filterPlants only removes entries, so that order survives.
                    List<Vegetable> vegetables = new ArrayList<>((int) dataSnapshot.getChildrenCount());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        vegetables.add(ds.getValue(Vegetable.class));
                    }

                    // The garden filter is applied in place, and only when the user has it
                    // switched on. Every derived filter below, such as retrieveVegetablesForSun,
                    // therefore sees the pruned list.
                    if(prefsUtil.isSuitableMyGarden())
                        filterPlants(vegetables, prefsUtil);

                    callback.onSuccess(vegetables);
                } else {
                    callback.onError(new Exception("No vegetables found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveHerbs(final APIListCallback<Herb> callback) {
        // Same ordered, optionally garden-filtered read as retrieveVegetables, over herbs.
        databaseReference.child(HERBS).orderByChild("plantLocals/" + Constants.getCurrentLanguage() + "/name").startAt("A").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    List<Herb> herbs = new ArrayList<>((int) dataSnapshot.getChildrenCount());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        herbs.add(ds.getValue(Herb.class));
                    }

                    if(prefsUtil.isSuitableMyGarden())
                        filterPlants(herbs, prefsUtil);

                    callback.onSuccess(herbs);
                } else {
                    callback.onError(new Exception("No herbs found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveFruits(final APIListCallback<Fruit> callback) {
        // Same ordered, optionally garden-filtered read as retrieveVegetables, over fruits.
        databaseReference.child(FRUITS).orderByChild("plantLocals/" + Constants.getCurrentLanguage() + "/name").startAt("A").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    List<Fruit> fruits = new ArrayList<>((int) dataSnapshot.getChildrenCount());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        fruits.add(ds.getValue(Fruit.class));
                    }

                    if(prefsUtil.isSuitableMyGarden())
                        filterPlants(fruits, prefsUtil);

                    callback.onSuccess(fruits);
                } else {
                    callback.onError(new Exception("No fruits found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveFlowers(final APIListCallback<Flower> callback) {
        // Same ordered, optionally garden-filtered read as retrieveVegetables, over flowers.
        databaseReference.child(FLOWERS).orderByChild("plantLocals/" + Constants.getCurrentLanguage() + "/name").startAt("A").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    List<Flower> flowers = new ArrayList<>((int) dataSnapshot.getChildrenCount());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        flowers.add(ds.getValue(Flower.class));
                    }

                    if(prefsUtil.isSuitableMyGarden())
                        filterPlants(flowers, prefsUtil);

                    callback.onSuccess(flowers);
                } else {
                    callback.onError(new Exception("No flowers found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveFruitsBetweenDays(final int minDay, final int maxDay, final APIListCallback<Fruit> callback) {
        // Filters in memory on top of retrieveFruits, so any error from that read, including an
        // empty result, passes straight through to this callback.
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    // The range is half-open, including minDay and excluding maxDay. With minDay
                    // 10 and maxDay 20, days 10 and 19 match but 20 does not. An empty result here
                    // is still a success.
                    if (minDay <= fruit.getDay() && fruit.getDay() < maxDay)
                        results.add(fruit);
                }

                callback.onSuccess(results);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlowersBetweenDays(final int minDay, final int maxDay, final APIListCallback<Flower> callback) {
        // Same half-open day filter as retrieveFruitsBetweenDays, built on retrieveFlowers.
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    if (minDay <= flower.getDay() && flower.getDay() < maxDay)
                        results.add(flower);
                }

                callback.onSuccess(results);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveHerbsBetweenDays(final int minDay, final int maxDay, final APIListCallback<Herb> callback) {
        // Same half-open day filter as retrieveFruitsBetweenDays, built on retrieveHerbs.
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    if (minDay <= herb.getDay() && herb.getDay() < maxDay)
                        results.add(herb);
                }

                callback.onSuccess(results);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveVegetablesBetweenDays(final int minDay, final int maxDay, final APIListCallback<Vegetable> callback) {
        // Same half-open day filter as retrieveFruitsBetweenDays, built on retrieveVegetables.
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    if (minDay <= vegetable.getDay() && vegetable.getDay() < maxDay)
                        results.add(vegetable);
                }

                callback.onSuccess(results);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlower(String flowerId, final APIObjectCallback<Flower> callback) {
        // Looks up a flower by its child key. Unlike retrieveFlowers, there is no name ordering
        // and no garden filter here.
        databaseReference.child(FLOWERS).orderByKey().equalTo(flowerId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A key match yields at most one child, so taking the first from a fresh iterator
                // takes the only one.
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(Flower.class));
                } else {
                    callback.onError(new Exception("No flower found with id: " + flowerId));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveHerb(String herbId, final APIObjectCallback<Herb> callback) {
        // Same key lookup as retrieveFlower, over herbs.
        databaseReference.child(HERBS).orderByKey().equalTo(herbId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(Herb.class));
                } else {
                    callback.onError(new Exception("No herb found with id: " + herbId));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveFruit(String fruitId, final APIObjectCallback<Fruit> callback) {
        // Same key lookup as retrieveFlower, over fruits.
        databaseReference.child(FRUITS).orderByKey().equalTo(fruitId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(Fruit.class));
                } else {
                    callback.onError(new Exception("No fruit found with id: " + fruitId));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveVegetable(String vegetableId, final APIObjectCallback<Vegetable> callback) {
        // Same key lookup as retrieveFlower, over vegetables.
        databaseReference.child(VEGETABLES).orderByKey().equalTo(vegetableId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildren().iterator().hasNext()) {
                    DataSnapshot ds = dataSnapshot.getChildren().iterator().next();
                    callback.onSuccess(ds.getValue(Vegetable.class));
                } else {
                    callback.onError(new Exception("No vegetable found with id: " + vegetableId));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveSayings(final APIListCallback<Saying> callback) {
        String language = Constants.getCurrentLanguage();
        // Only sayings whose "language" child equals the current language string are returned, in
        // the order the query delivers them.
        databaseReference.child(SAYINGS).orderByChild("language").equalTo(language).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // No saying in the current language counts as an error, not as an empty list.
                if (dataSnapshot.getChildrenCount() > 0) {
                    List<Saying> sayings = new ArrayList<>((int) dataSnapshot.getChildrenCount());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        sayings.add(ds.getValue(Saying.class));
                    }
                    callback.onSuccess(sayings);
                } else {
                    callback.onError(new Exception("No sayings found"));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveFlowersForSun(final boolean sunny, final APIListCallback<Flower> callback) {
        // Keeps flowers whose sunny flag equals the requested value. Passing false therefore
        // selects the flowers that are not marked sunny.
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    if (flower.isSunny() == sunny)
                        results.add(flower);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same sunny-flag match as retrieveFlowersForSun, over herbs.
     */
    @Override
    public void retrieveHerbsForSun(final boolean sunny, final APIListCallback<Herb> callback) {
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    if (herb.isSunny() == sunny)
                        results.add(herb);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same sunny-flag match as retrieveFlowersForSun, over fruits.
     */
    @Override
    public void retrieveFruitsForSun(final boolean sunny, final APIListCallback<Fruit> callback) {
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    if (fruit.isSunny() == sunny)
                        results.add(fruit);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }


    /**
     * Same sunny-flag match as retrieveFlowersForSun, over vegetables.
     */
    @Override
    public void retrieveVegetablesForSun(final boolean sunny, final APIListCallback<Vegetable> callback) {
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    if (vegetable.isSunny() == sunny)
                        results.add(vegetable);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlowersForSoilType(final int soilType, final APIListCallback<Flower> callback) {
        // Keeps flowers whose soil type code equals soilType exactly. There is no range and no
        // wildcard value.
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    if (flower.getSoilType() == soilType)
                        results.add(flower);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveHerbsForSoilType(final int soilType, final APIListCallback<Herb> callback) {
        // Same exact soil-type match as retrieveFlowersForSoilType, over herbs.
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    if (herb.getSoilType() == soilType)
                        results.add(herb);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFruitsForSoilType(final int soilType, final APIListCallback<Fruit> callback) {
        // Same exact soil-type match as retrieveFlowersForSoilType, over fruits.
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    if (fruit.getSoilType() == soilType)
                        results.add(fruit);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveVegetablesForSoilType(final int soilType, final APIListCallback<Vegetable> callback) {
        // Same exact soil-type match as retrieveFlowersForSoilType, over vegetables.
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    if (vegetable.getSoilType() == soilType)
                        results.add(vegetable);
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlowersForPH(final int ph, final APIListCallback<Flower> callback) {
        // The requested pH is a whole number, while each plant's pH is a double. Matching uses a
        // window around that number instead of equality.
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    double dph = flower.getpH();
                    // Both ends are inclusive. With ph 6, plants with pH 5.5, 6.0 or 6.5 match,
                    // while 5.4 and 6.6 do not. Adjacent requests such as 6 and 7 both include
                    // 6.5.
                    if (dph >= ph - 0.5 && dph <= ph + 0.5) {
                        results.add(flower);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveHerbsForPH(final int ph, final APIListCallback<Herb> callback) {
        // Same inclusive half-unit pH window as retrieveFlowersForPH, over herbs.
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    double dph = herb.getpH();
                    if (dph >= ph - 0.5 && dph <= ph + 0.5) {
                        results.add(herb);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFruitsForPH(final int ph, final APIListCallback<Fruit> callback) {
        // Same inclusive half-unit pH window as retrieveFlowersForPH, over fruits.
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    double dph = fruit.getpH();
                    if (dph >= ph - 0.5 && dph <= ph + 0.5) {
                        results.add(fruit);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveVegetablesForPH(final int ph, final APIListCallback<Vegetable> callback) {
        // Same inclusive half-unit pH window as retrieveFlowersForPH, over vegetables.
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    double dph = vegetable.getpH();
                    if (dph >= ph - 0.5 && dph <= ph + 0.5) {
                        results.add(vegetable);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlowersForHardinessZone(final int hardinessZone, final APIListCallback<Flower> callback) {
        // Keeps flowers whose zone list contains the requested zone. The int is boxed to Integer
        // for contains, so a zone of 7 matches a list such as [5, 6, 7].
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    if (flower.getHardinessZones().contains(hardinessZone)) {
                        results.add(flower);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveHerbsForHardinessZone(final int hardinessZone, final APIListCallback<Herb> callback) {
        // Same zone-list membership test as retrieveFlowersForHardinessZone, over herbs.
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    if (herb.getHardinessZones().contains(hardinessZone)) {
                        results.add(herb);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }


    @Override
    public void retrieveFruitsForHardinessZone(final int hardinessZone, final APIListCallback<Fruit> callback) {
        // Same zone-list membership test as retrieveFlowersForHardinessZone, over fruits.
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    if (fruit.getHardinessZones().contains(hardinessZone)) {
                        results.add(fruit);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveVegetablesForHardinessZone(final int hardinessZone, final APIListCallback<Vegetable> callback) {
        // Same zone-list membership test as retrieveFlowersForHardinessZone, over vegetables.
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    if (vegetable.getHardinessZones().contains(hardinessZone)) {
                        results.add(vegetable);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlowersForMonth(final int month, final APIListCallback<Flower> callback) {
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    // A flower matches when either its sow months or its plant months contain
                    // month. Either list may be null and then simply does not match. With sow [3,
                    // 4] and plant null, month 4 matches and month 5 does not.
                    if ((flower.getSowMonths() != null && flower.getSowMonths().contains(month)) || (flower.getPlantMonths() != null && flower.getPlantMonths().contains(month))) {
                        results.add(flower);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFruitsForMonth(final int month, final APIListCallback<Fruit> callback) {
        // Same sow-or-plant month rule as retrieveFlowersForMonth, over fruits.
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    if ((fruit.getSowMonths() != null && fruit.getSowMonths().contains(month)) || (fruit.getPlantMonths() != null && fruit.getPlantMonths().contains(month))) {
                        results.add(fruit);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same sow-or-plant month rule as retrieveFlowersForMonth, applied to herbs.
     */
    @Override
    public void retrieveHerbsForMonth(final int month, final APIListCallback<Herb> callback) {
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    if ((herb.getSowMonths() != null && herb.getSowMonths().contains(month)) || (herb.getPlantMonths() != null && herb.getPlantMonths().contains(month))) {
                        results.add(herb);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveVegetablesForMonth(final int month, final APIListCallback<Vegetable> callback) {
        // Same sow-or-plant month rule as retrieveFlowersForMonth, over vegetables.
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    if ((vegetable.getSowMonths() != null && vegetable.getSowMonths().contains(month)) || (vegetable.getPlantMonths() != null && vegetable.getPlantMonths().contains(month))) {
                        results.add(vegetable);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFlowersForWater(final int water, final APIListCallback<Flower> callback) {
        // Keeps flowers whose water code equals water exactly.
        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> plants) {
                List<Flower> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Flower flower = plants.get(i);

                    if (flower.getWater() == water) {
                        results.add(flower);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveHerbsForWater(final int water, final APIListCallback<Herb> callback) {
        // Same exact water-code match as retrieveFlowersForWater, over herbs.
        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> plants) {
                List<Herb> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Herb herb = plants.get(i);

                    if (herb.getWater() == water) {
                        results.add(herb);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveFruitsForWater(final int water, final APIListCallback<Fruit> callback) {
        // Same exact water-code match as retrieveFlowersForWater, over fruits.
        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> plants) {
                List<Fruit> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Fruit fruit = plants.get(i);

                    if (fruit.getWater() == water) {
                        results.add(fruit);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveVegetablesForWater(final int water, final APIListCallback<Vegetable> callback) {
        // Same exact water-code match as retrieveFlowersForWater, over vegetables.
        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> plants) {
                List<Vegetable> results = new ArrayList<>();

                int size = plants.size();
                for (int i = 0; i < size; i++) {
                    Vegetable vegetable = plants.get(i);

                    if (vegetable.getWater() == water) {
                        results.add(vegetable);
                    }
                }

                callback.onSuccess(results);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void retrieveCompanions(final Plant plant, final APIListCallback<Companion> callback) {
        // Herb, Fruit and Flower have their own field. Every other Plant is looked up under
        // "fromVegetable".
        String type;
        if(plant instanceof Herb)
            type = "fromHerb";
        else if(plant instanceof Fruit)
            type = "fromFruit";
        else if(plant instanceof Flower)
            type = "fromFlower";
        else
            type = "fromVegetable";

        // Selects the companion records whose type-specific field holds this plant's key. A herb
        // with key "h1", for example, matches records with fromHerb equal to "h1".
        databaseReference.child(COMPANIONS).orderByChild(type).equalTo(plant.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<Companion> companions = new ArrayList<>();

                // When nothing matches, the value is null, so companionsMap is null and an empty
                // list is delivered as a success.
                HashMap<String, Companion> companionsMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Companion>>() {});

                if (companionsMap != null)
                    companions = new ArrayList<>(companionsMap.values());

                callback.onSuccess(companions);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrieveFoes(Plant plant, final APIListCallback<Companion> callback) {
        String type;
        // Chooses the foe link field with the same instanceof order as retrieveCompanions.
        if(plant instanceof Herb)
            type = "fromHerb";
        else if(plant instanceof Fruit)
            type = "fromFruit";
        else if(plant instanceof Flower)
            type = "fromFlower";
        else
            type = "fromVegetable";

        // Same lookup as retrieveCompanions, but over the foes node. No match still ends in
        // onSuccess with an empty list.
        databaseReference.child(FOES).orderByChild(type).equalTo(plant.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<Companion> companions = new ArrayList<>();

                HashMap<String, Companion> companionsMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Companion>>() {});

                if (companionsMap != null)
                    companions = new ArrayList<>(companionsMap.values());

                callback.onSuccess(companions);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    @Override
    public void retrievePlants(final APIListCallback<Plant> callback) {
        final List<Plant> plants = new ArrayList<>();

        // One count per category read. The four reads below are started first, and the latch is
        // then awaited.
        CountDownLatch latch = new CountDownLatch(4);

        retrieveVegetables(new APIListCallback<Vegetable>() {
            @Override
            public void onSuccess(List<Vegetable> vegetables) {
                // Results are appended in whatever order the four callbacks arrive, so the
                // combined list is grouped by category in completion order and is not re-sorted.
                plants.addAll(vegetables);
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                // A failing category still counts down, so the others can complete. Its plants are
                // simply absent from the combined list.
                latch.countDown();
            }
        });

        retrieveHerbs(new APIListCallback<Herb>() {
            @Override
            public void onSuccess(List<Herb> herbs) {
                plants.addAll(herbs);
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                latch.countDown();
            }
        });

        retrieveFruits(new APIListCallback<Fruit>() {
            @Override
            public void onSuccess(List<Fruit> fruits) {
                plants.addAll(fruits);
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                latch.countDown();
            }
        });

        retrieveFlowers(new APIListCallback<Flower>() {
            @Override
            public void onSuccess(List<Flower> flowers) {
                plants.addAll(flowers);
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                latch.countDown();
            }
        });

        try {
            // Blocks the calling thread until all four callbacks have counted down. The callback
            // is invoked on this thread, not on a listener thread.
            latch.await();

            // Only when all four categories contributed nothing does the call fail. Partial
            // results are delivered as a success.
            if (plants.size() > 0) {
                callback.onSuccess(plants);
            } else {
                callback.onError(new Exception("Plants not found"));
            }

        } catch (InterruptedException e) {
            // On interrupt, the stack trace is printed and the callback receives neither onSuccess
            // nor onError.
            e.printStackTrace();
        }
    }

    @Override
    public void queryPlants(String query, APIListCallback<Plant> callback) {
        // This list and the flags array are created fresh per search and shared by its four
        // branches, so concurrent searches do not mix results.
        List<Plant> queriedPlants = new ArrayList<>();
        // Completion flags of this search's four branches: vegetables, herbs, fruits, flowers.
        // Once all are true, queryFinished reports.
        boolean[] queried = new boolean[4];

        // Normalizes the query to one capital followed by lowercase, so "tOMato" becomes "Tomato".
        // It must be non-empty, because substring(0, 1) throws on an empty string.
        query = query.substring(0, 1).toUpperCase() + query.substring(1).toLowerCase();
        // The same localized name path that the retrieve methods sort on is used here as the
        // prefix-match key.
        String namePath = "plantLocals/" + Constants.getCurrentLanguage() + "/name";

        // All four branches are started without waiting. Each one reports through queryFinished,
        // and only the last to finish delivers the result.
        queryVegetables(query, namePath, queriedPlants, queried, callback);
        queryHerbs(query, namePath, queriedPlants, queried, callback);
        queryFruits(query, namePath, queriedPlants, queried, callback);
        queryFlowers(query, namePath, queriedPlants, queried, callback);
    }

    private void queryFlowers(String query, String namePath, List<Plant> queriedPlants, boolean[] queried, APIListCallback<Plant> callback) {
        databaseReference.child(FLOWERS).orderByChild(namePath)
                .startAt(query)
                .endAt(query + "\uf8ff")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Matches are appended to the list shared with the other three branches.
                        // The garden filter is not applied here, unlike in retrieveFlowers.
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Flower flower = ds.getValue(Flower.class);
                            queriedPlants.add(flower);
                        }

                        // Set only on success. If this node's read is cancelled, the flag stays
                        // false and queryFinished never reports for this search; the next search
                        // has flags of its own.
                        queried[3] = true;
                        queryFinished(query, queriedPlants, queried, callback);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // Each branch reports its own cancellation directly, so a search can
                        // produce more than one onError and no success.
                        callback.onError(databaseError.toException());
                    }
                });
    }

    private void queryFruits(String query, String namePath, List<Plant> queriedPlants, boolean[] queried, APIListCallback<Plant> callback) {
        databaseReference.child(FRUITS).orderByChild(namePath)
                .startAt(query)
                .endAt(query + "\uf8ff")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Fruit fruit = ds.getValue(Fruit.class);
                            queriedPlants.add(fruit);
                        }

                        // Marks the fruit branch done. The index must stay consistent with the
                        // order described at the flags' declaration.
                        queried[2] = true;
                        queryFinished(query, queriedPlants, queried, callback);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        callback.onError(databaseError.toException());
                    }
                });
    }

    private void queryHerbs(String query, String namePath, List<Plant> queriedPlants, boolean[] queried, APIListCallback<Plant> callback) {
        databaseReference.child(HERBS).orderByChild(namePath)
                .startAt(query)
                .endAt(query + "\uf8ff")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Herb herb = ds.getValue(Herb.class);
                            queriedPlants.add(herb);
                        }

                        // Marks the herb branch done.
                        queried[1] = true;
                        queryFinished(query, queriedPlants, queried, callback);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        callback.onError(databaseError.toException());
                    }
                });
    }

    private void queryVegetables(String query, String namePath, List<Plant> queriedPlants, boolean[] queried, APIListCallback<Plant> callback) {
        databaseReference.child(VEGETABLES).orderByChild(namePath)
                .startAt(query)
                .endAt(query + "\uf8ff")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Vegetable vegetable = ds.getValue(Vegetable.class);
                            queriedPlants.add(vegetable);
                        }

                        // Marks the vegetable branch done.
                        queried[0] = true;
                        queryFinished(query, queriedPlants, queried, callback);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        callback.onError(databaseError.toException());
                    }
                });
    }

    /**
     * Called by each branch after it has appended its results. It does nothing until all four
     * flags of the search are set. It then delivers the combined list once.
     */
    private void queryFinished(@NonNull String query, List<Plant> queriedPlants, boolean[] queried, @NonNull APIListCallback<Plant> callback) {
        // Every branch calls this, but only the call made after the fourth flag is set passes the
        // check.
        if(queried[0] && queried[1] && queried[2] && queried[3]) {
            if (queriedPlants.size() > 0) {
                // Sorting uses Plant's natural ordering, and it is needed because the four
                // branches append in arrival order.
                Collections.sort(queriedPlants);
                callback.onSuccess(queriedPlants);
            }
            else {
                // All four prefix queries returning nothing ends in an error that names the
                // normalized query.
                callback.onError(new Exception("No plants found for " + query));
            }
        }
    }

    /**
     * Removes plants that do not fit the stored garden preferences, in place, through the
     * iterator, so the list must support removal. Each rule applies only when its preference is
     * set, and the first rule a plant fails removes it.
     */
    public static void filterPlants(List<? extends Plant> plants, PrefsUtil prefsUtil) {
        Iterator<? extends Plant> iter = plants.iterator();

        while (iter.hasNext()) {
            Plant plant = iter.next();

            // A soil type above 0 demands an exact match. With preference 2, a plant of soil type
            // 3 is removed.
            if (prefsUtil.getSoilType() > 0 && plant.getSoilType() != prefsUtil.getSoilType()) {
                iter.remove();
                continue;
            }

            // pH is compared for exact equality, not within a window. With preference 6.0, a plant
            // at 6.5 is removed. A preference of -1 or lower disables the rule.
            if (prefsUtil.getPH() > -1 && plant.getpH() != prefsUtil.getPH()) {
                iter.remove();
                continue;
            }

            // A plant without a zone list is kept. Otherwise, when a zone preference is above 0,
            // the plant's list must contain it: with preference 7, a list of [5, 6] is removed.
            if (plant.getHardinessZones() != null && prefsUtil.getHardinessZone() > 0 && !plant.getHardinessZones().contains(prefsUtil.getHardinessZone())) {
                iter.remove();
                continue;
            }

            int locationType = prefsUtil.getLocationType();

            // Only the indoors and outdoors location constants have rules. Any other positive
            // location value removes nothing, and a plant removed here is the last step of this
            // iteration.
            if (locationType > 0) {
                if ((locationType == Constants.PLANT_LOCATION_INDOORS && !plant.isIndoors()) || (locationType == Constants.PLANT_LOCATION_OUTDOORS && !plant.isOutdoors())) {
                    iter.remove();
                }
            }
        }
    }
}
