// Stand-in for Firebase Realtime Database (com.google.firebase.database) in this project: the
// database is a JSON tree read once from firebase-database.json on the class path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FirebaseDatabase {
    private static final String DATA_FILE = "/firebase-database.json";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree, or null when the data file could not be read; loadError then says why. */
    private JsonElement root;
    private String loadError;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                loadError = DATA_FILE + " is not on the class path";
            } else {
                root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException | JsonParseException e) {
            loadError = "Cannot read " + DATA_FILE + ": " + e.getMessage();
        }
    }

    /**
     * Works without any FirebaseApp, whereas Firebase's getInstance throws when the default app
     * has not been initialised.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Query.split(""));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    /**
     * The tree lives in memory, so there is no connection to open or close: reads are answered
     * the same online and offline.
     */
    public void goOnline() {
    }

    public void goOffline() {
    }

    /** The tree is always held in memory, so it is there offline whether or not this is set. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** The node at path, or null when nothing is stored there. */
    JsonElement node(List<String> path) {
        JsonElement node = root;
        for (String segment : path) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(segment);
        }
        return node;
    }

    String getLoadError() {
        return loadError;
    }

    /** Listeners are called back on the main thread, as Firebase does, once the looper gets to them. */
    void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
