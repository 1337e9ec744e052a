// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which is not served:
// a location in the database, backed by a legacy com.firebase.client.Firebase reference.
package com.google.firebase.database;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.HashMap;
import java.util.Map;

public final class DatabaseReference {

    private final Firebase firebase;
    private final Map<ValueEventListener, com.firebase.client.ValueEventListener> listeners = new HashMap<>();

    DatabaseReference(Firebase firebase) {
        this.firebase = firebase;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(firebase.child(path));
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        com.firebase.client.ValueEventListener legacy = new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
                // Only the value reaches the listener, while Firebase's DataSnapshot also gives
                // the key and child snapshots.
                listener.onDataChange(new DataSnapshot(snapshot.getValue()));
            }

            @Override
            public void onCancelled(FirebaseError error) {
                // Only the message is kept, while Firebase's DatabaseError also gives a code.
                listener.onCancelled(new DatabaseError(error.getMessage()));
            }
        };
        synchronized (listeners) {
            listeners.put(listener, legacy);
        }
        firebase.addValueEventListener(legacy);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        com.firebase.client.ValueEventListener legacy;
        synchronized (listeners) {
            legacy = listeners.remove(listener);
        }
        if (legacy != null) {
            firebase.removeEventListener(legacy);
        }
    }
}
