// Stand-in for Firebase Realtime Database's MutableData in this project: a copy of a node of the
// in-memory tree handed to a transaction.
package com.google.firebase.database;

import com.google.gson.JsonElement;

/**
 * Unlike Firebase's, offers no setValue to change the node.
 */
public class MutableData {
    private final JsonElement value;

    MutableData(JsonElement value) {
        this.value = value;
    }

    /**
     * Plain Java values as Firebase gives them: a Map for an object node, a List for an array, a
     * Long or Double for a number, then Boolean or String; null for an empty node.
     */
    public Object getValue() {
        return JsonValues.toJava(value);
    }
}
