package com.ralsavia.reader.advertising;

import android.os.Binder;

import com.ralsavia.reader.advertising.service.AdvServiceContract;

/**
 * The binder of the ad service: hands the bound service to the application.
 */
public class ServiceBinder extends Binder {

    private final AdvServiceContract service;

    public ServiceBinder(AdvServiceContract service) {
        this.service = service;
    }

    public AdvServiceContract getService() {
        return service;
    }
}
