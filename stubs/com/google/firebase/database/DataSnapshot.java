// Stand-in for Firebase Realtime Database's DataSnapshot in this project: an immutable view of a
// node of the in-memory tree, mapped to the app's classes through Gson (see JsonValues).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** Null when the node holds nothing. */
    public <T> T getValue(Class<T> valueType) {
        return JsonValues.toType(value, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return JsonValues.toType(value, t.getType());
    }

    /** The children in the order of the query that produced this snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // A JSON array yields no children and a count of 0 here, whereas Firebase keeps a list as
        // children keyed 0, 1, 2.
        if (value instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> child : ((JsonObject) value).entrySet()) {
                children.add(new DataSnapshot(child.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof JsonObject ? ((JsonObject) value).size() : 0;
    }
}
