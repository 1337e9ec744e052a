// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which is not served.
package com.google.firebase.database;

public final class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
