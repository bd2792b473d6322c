// Stand-in for Firebase Realtime Database's Transaction in this project (see
// DatabaseReference.runTransaction).
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    /**
     * Ignores resultData, which Firebase would commit as the node's value.
     */
    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }
}
