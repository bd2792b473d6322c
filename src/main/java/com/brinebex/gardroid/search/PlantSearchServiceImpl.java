/*
 * Runs case-normalized prefix searches over four plant categories in a Firebase Realtime Database
 * and delivers each result list as an RxJava Observable. Each public search method normalizes the
 * text when it is called, then returns an Observable whose subscription builds a query on that
 * category's child node, ordered by the localized name path. The query's emitter is handed to a
 * PlantsValueEventListener for a single value event. Nothing reaches the database until the
 * Observable is subscribed, and each subscription issues its own query.
 */
package com.brinebex.gardroid.search;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.brinebex.gardroid.model.firebase.PlantsValueEventListener;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.utils.Constants;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.List;

public class PlantSearchServiceImpl implements PlantSearchService {

    /**
     * Built on each query, so the sort path follows the current language.
     */
    private static String order() {
        // For a current language of "en" this yields "plantLocals/en/name"; it is read when a
        // query is built, not when the service is created.
        return "plantLocals/" + Constants.getCurrentLanguage() + "/name";
    }

    static final String VEGETABLES = "vegetables";
    static final String HERBS = "herbs";
    static final String FRUITS = "fruits";
    static final String FLOWERS = "flowers";

    // Upper bound for prefix queries on ordered children
    private static final String CLOSING_QUERY = "\uf8ff";

    private final DatabaseReference databaseReference;

    public PlantSearchServiceImpl(DatabaseReference databaseReference) {

        // save the reference to the object passed in
        this.databaseReference = databaseReference;
    }

    @Override
    public Observable<List<Vegetable>> searchVegetables(String query) {
        String formattedQuery = formatQuery(query);

        // formatQuery has already run at this point, so bad input fails in the caller rather than
        // in the subscriber.
        return Observable.create(emitter -> queryVegetables(formattedQuery, emitter));
    }

    @Override
    public Observable<List<Fruit>> searchFruits(String query) {
        String formattedQuery = formatQuery(query);

        return Observable.create(emitter -> queryFruits(formattedQuery, emitter));
    }

    @Override
    public Observable<List<Flower>> searchFlowers(String query) {
        String formattedQuery = formatQuery(query);

        return Observable.create(emitter -> queryFlowers(formattedQuery, emitter));
    }

    @Override
    public Observable<List<Herb>> searchHerbs(String query) {
        String formattedQuery = formatQuery(query);

        return Observable.create(emitter -> queryHerbs(formattedQuery, emitter));
    }

    private String formatQuery(String query) {
        // Capitalizes the first letter and lowercases the rest, so "tOMATO" becomes "Tomato"; the
        // database match is case-sensitive, so only names stored in this form are found. An empty
        // query makes substring(0, 1) throw StringIndexOutOfBoundsException, and a null one throws
        // NullPointerException, before any Observable exists.
        return query.substring(0, 1).toUpperCase() + query.substring(1).toLowerCase();
    }

    private void queryVegetables(String query, ObservableEmitter e) {
        Query databaseQuery = databaseReference.child(VEGETABLES).orderByChild(order()).startAt(query).endAt(query + CLOSING_QUERY);
        databaseQuery.addListenerForSingleValueEvent(new PlantsValueEventListener<>(Vegetable.class, e));
    }

    private void queryHerbs(String query, ObservableEmitter e) {
        Query databaseQuery = databaseReference.child(HERBS).orderByChild(order()).startAt(query).endAt(query + CLOSING_QUERY);
        databaseQuery.addListenerForSingleValueEvent(new PlantsValueEventListener<>(Herb.class, e));
    }

    private void queryFruits(String query, ObservableEmitter e) {
        Query databaseQuery = databaseReference.child(FRUITS).orderByChild(order()).startAt(query).endAt(query + CLOSING_QUERY);
        databaseQuery.addListenerForSingleValueEvent(new PlantsValueEventListener<>(Fruit.class, e));
    }

    private void queryFlowers(String query, ObservableEmitter e) {
        Query databaseQuery = databaseReference.child(FLOWERS).orderByChild(order()).startAt(query).endAt(query + CLOSING_QUERY);
        databaseQuery.addListenerForSingleValueEvent(new PlantsValueEventListener<>(Flower.class, e));
    }
}
