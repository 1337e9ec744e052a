/*
 * Binder wrapping a FirebaseService, which getService returns so holders of the binder can call it
 * directly.
 */
package com.ralsavia.reader.service.firebase;

import android.os.Binder;

public class FirebaseBinder extends Binder {

    private final FirebaseService service;

    public FirebaseBinder(FirebaseService service) {
        this.service = service;
    }

    public FirebaseService getService() {
        return service;
    }
}
