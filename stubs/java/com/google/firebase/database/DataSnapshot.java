// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which is not served:
// the value read at a location (a Map, List, String, Long, Double, Boolean or null).
package com.google.firebase.database;

public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
