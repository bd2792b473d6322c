// Stand-in for Firebase Realtime Database's DatabaseException in this project.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
