// Stand-in for Firebase Realtime Database's Query in this project: orders and filters the
// children of a node of the in-memory tree (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    /** Child path the children are ordered by, or null to order them by key. */
    private final List<String> orderBy;
    private final String start;
    private final String end;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, String start, String end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    /**
     * Splits on slashes only; Firebase also rejects paths holding '.', '#', '$', '[' or ']', which
     * pass unchecked here.
     */
    static List<String> split(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return segments;
    }

    /**
     * A second orderBy call just replaces the first here, where Firebase throws.
     */
    public Query orderByChild(String path) {
        return new Query(database, this.path, split(path), start, end);
    }

    public Query orderByKey() {
        return new Query(database, path, null, start, end);
    }

    /**
     * Bounds are only Strings, and a second startAt or endAt replaces the first, where Firebase
     * also takes number and boolean bounds and throws on a repeat.
     */
    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, value);
    }

    /** Nothing to sync: the whole tree is always held locally. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.post(() -> {
            if (database.getLoadError() != null) {
                listener.onCancelled(new DatabaseError(database.getLoadError()));
            } else {
                listener.onDataChange(read());
            }
        });
    }

    /**
     * The children in query order that lie between start and end. A query that keeps no child
     * gives a snapshot without a value, as Firebase does.
     */
    DataSnapshot read() {
        JsonElement node = database.node(path);
        if (!(node instanceof JsonObject)) {
            return new DataSnapshot(node);
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(((JsonObject) node).entrySet());
        children.removeIf(child -> (start != null && compareToBound(child, start) < 0)
                || (end != null && compareToBound(child, end) > 0));
        children.sort(this::compare);

        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> child : children) {
            result.add(child.getKey(), child.getValue());
        }
        return new DataSnapshot(result.size() == 0 ? null : result);
    }

    private int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
        if (orderBy != null) {
            int byValue = JsonValues.compareValues(orderValue(a), orderValue(b));
            if (byValue != 0) {
                return byValue;
            }
        }
        return JsonValues.compareKeys(a.getKey(), b.getKey());
    }

    private int compareToBound(Map.Entry<String, JsonElement> child, String bound) {
        if (orderBy == null) {
            return JsonValues.compareKeys(child.getKey(), bound);
        }
        return JsonValues.compareValues(orderValue(child), new JsonPrimitive(bound));
    }

    private JsonElement orderValue(Map.Entry<String, JsonElement> child) {
        JsonElement value = child.getValue();
        for (String segment : orderBy) {
            if (!(value instanceof JsonObject)) {
                return null;
            }
            value = ((JsonObject) value).get(segment);
        }
        return value;
    }
}
