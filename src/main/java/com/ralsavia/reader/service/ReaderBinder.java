/*
 * Binder wrapping a ReaderService, which getService hands to any holder of the binder.
 */
package com.ralsavia.reader.service;

import android.os.Binder;

public class ReaderBinder extends Binder {

    private final ReaderService service;

    public ReaderBinder(ReaderService service) {
        this.service = service;
    }


    public ReaderService getService() {
        return service;
    }

}
