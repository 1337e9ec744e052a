// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which is not served:
// it runs on the legacy Firebase client (com.firebase.client 2.5.2) that is on the classpath.
package com.google.firebase.database;

import android.content.Context;

import com.firebase.client.Firebase;

public final class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /** The database at the given URL (scheme and host of the Firebase app). */
    public static FirebaseDatabase getInstance(String url) {
        setAndroidContext();
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new Firebase(url));
    }

    // The legacy client needs the application context; the new client finds it by itself.
    private static void setAndroidContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application instanceof Context) {
                Firebase.setAndroidContext((Context) application);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no application: the caller's own setAndroidContext applies
        }
    }
}
