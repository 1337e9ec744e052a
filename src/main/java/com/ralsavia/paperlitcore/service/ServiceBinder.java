/*
 * Hands bound clients the FirebaseDatabaseService given at construction so same-process callers
 * can call it directly.
 */
package com.ralsavia.paperlitcore.service;

import android.os.Binder;

public class ServiceBinder extends Binder {

    private final FirebaseDatabaseService service;

    public ServiceBinder(FirebaseDatabaseService service) {
        this.service = service;
    }

    public FirebaseDatabaseService getService() {
        return service;
    }
}
