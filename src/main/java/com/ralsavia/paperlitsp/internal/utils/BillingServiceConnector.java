/*
 * Keeps an activity connected to the billing service and, when the configuration enables billing,
 * to the database service that restores purchases. The constructor fills the injected fields.
 * bind() opens both connections and registers the purchase update receiver. unbind() tears them
 * down and drops the activity reference. The service references are set only from the connection
 * callbacks, so getBillingService() and onActivityResult see null until the billing service has
 * connected. bind() must be called before unbind(), which unbinds billingConnection whether or not
 * the service ever connected.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.paperlitcore.service.ServiceBinder;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.reader.util.ParamsReplacer;

public class BillingServiceConnector {
    /**
     * These fields are package-private so BillingServiceConnectorInjector can assign them;
     * configuration and broadcastManager must be set before bind() reads them.
     */
    LocalBroadcastManager broadcastManager;
    PurchaseUpdateReceiver updateReceiver;
    AppConfiguration configuration;
    RalsaviaApi ralsaviaApi;

    private BillingSPService billingService;
    private FirebaseDatabaseService databaseService;
    private ServiceConnection billingConnection;
    private ServiceConnection databaseConnection;
    private Activity activity;

    public BillingServiceConnector(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        ComponentInjector.inject(this);
    }

    /**
     * Replaces the stored activity, so the connection callback hands the newest activity to the
     * billing service even if the service connects later.
     */
    public void bind(Activity activity) {
        this.activity = activity;
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
                billingService.setActivity(BillingServiceConnector.this.activity);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };

        BillingSPService.bind(activity, billingConnection);

        if (configuration.isBillingEnabled()) {
            bindDatabaseService(configuration.getBillingRestoreUrl());
        }
    }

    /**
     * Registers updateReceiver for the database service's update action, starts the service with
     * the restore URL after ParamsReplacer has filled in its parameters, then binds to it;
     * databaseService stays null until onServiceConnected runs.
     */
    private void bindDatabaseService(String databaseRestoreUrl) {
        // register for the upcoming intents
        broadcastManager.registerReceiver(
                updateReceiver, new IntentFilter("FirebaseDatabaseService.updateIntent"));

        // bind to FirebaseDatabaseService
        databaseConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ServiceBinder binder = (ServiceBinder) service;
                databaseService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                databaseService = null;
            }
        };


        String replacedRestoreUrl = ParamsReplacer.replace(databaseRestoreUrl);
        FirebaseDatabaseService.startWithUri(activity, replacedRestoreUrl);
        FirebaseDatabaseService.bindToService(activity, databaseConnection);
    }

    public BillingSPService getBillingService() {
        return billingService;
    }

    public void unbind() {
        // Billing is released before the reference is dropped, while the billing binding itself is
        // undone in either case.
        if (billingService != null) {
            billingService.releaseBilling();
            billingService = null;
        }
        activity.unbindService(billingConnection);

        // The database connection is unbound only if that service actually connected.
        if (databaseService != null) {
            activity.unbindService(databaseConnection);
            databaseConnection = null;
        }
        broadcastManager.unregisterReceiver(updateReceiver);
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingService != null) {
            billingService.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
