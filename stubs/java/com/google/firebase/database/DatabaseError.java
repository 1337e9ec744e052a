// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which is not served.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
