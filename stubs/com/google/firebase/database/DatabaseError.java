// Stand-in for Firebase Realtime Database's DatabaseError in this project: reported when the
// data file behind the in-memory tree could not be read.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
