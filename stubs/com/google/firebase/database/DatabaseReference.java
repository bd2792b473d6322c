// Stand-in for Firebase Realtime Database's DatabaseReference in this project: a path in the
// in-memory tree (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * Hands the handler the node's current data, then reports on the main thread whether the
     * transaction committed. MutableData offers no setter here, so a committed transaction leaves
     * the node as it was.
     */
    public void runTransaction(Transaction.Handler handler) {
        database.post(() -> {
            if (database.getLoadError() != null) {
                handler.onComplete(new DatabaseError(database.getLoadError()), false, null);
                return;
            }
            JsonElement node = database.node(path);
            // doTransaction runs once, on the main thread, here. Firebase calls it on a background
            // thread and may call it again.
            Transaction.Result result = handler.doTransaction(new MutableData(node == null ? null : node.deepCopy()));
            handler.onComplete(null, result.success, new DataSnapshot(node));
        });
    }
}
