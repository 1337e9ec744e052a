/*
 * Binder that holds a BillingSPService given at construction, so a bound client can reach the
 * service object directly.
 */
package com.ralsavia.billing.services;

import android.os.Binder;

public class BillingBinder extends Binder {
    private final BillingSPService service;

    public BillingBinder(BillingSPService service) {
        this.service = service;
    }
    public BillingSPService getService() {
        return service;
    }
}
