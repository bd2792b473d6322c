/*
 * Turns a one-shot Firebase value read into an RxJava emission. Each child of the snapshot is
 * mapped to type and collected, the whole list goes to the emitter once, and a cancelled read
 * becomes an error.
 */
package com.brinebex.gardroid.model.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.brinebex.gardroid.model.pojo.Plant;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Emits the plants of a single read as one list, then completes.
 */
public class PlantsValueEventListener<T extends Plant> implements ValueEventListener {

    private final Class<T> type;
    private final ObservableEmitter<List<T>> emitter;

    public PlantsValueEventListener(Class<T> type, ObservableEmitter<List<T>> emitter) {
        this.type = type;
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // The list is sized from the child count so it does not grow while children are added.
        List<T> plants = new ArrayList<>((int) dataSnapshot.getChildrenCount());
        for (DataSnapshot plantItem : dataSnapshot.getChildren()) {
            plants.add(plantItem.getValue(type));
        }
        emitter.onNext(plants);
        // Completing right after the single list ends the stream; the completed emitter ignores
        // any later events.
        emitter.onComplete();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        emitter.onError(databaseError.toException());
    }
}
