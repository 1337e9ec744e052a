/*
 * Keeps the latest parsed billing state in a single shared instance. The constructor parses the
 * billing info together with the JSON loaded from the store. Each broadcast saves the JSON string
 * carried by the intent, parses it into purchases and then sends a local broadcast. Listeners of
 * that broadcast read the new state through getPurchases, which IssueStateUpdater also calls when
 * it marks issues.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.model.ReaderState;
import com.ralsavia.paperlitcore.service.BillingFileStore;
import com.ralsavia.paperlitcore.service.BillingJsonParser;

public class PurchaseUpdateReceiver extends BroadcastReceiver {
    private ReaderState purchases;
    private static PurchaseUpdateReceiver instance;
    private final BillingJsonParser serviceHelper;
    private Context context;
    private BillingFileStore service;

    /**
     * Only the first call's context and store are used. Once the instance exists, the arguments of
     * later calls are ignored.
     */
    public static PurchaseUpdateReceiver getInstance(Context context, BillingFileStore service) {
        if(instance == null) {
            synchronized (PurchaseUpdateReceiver.class) {
                if (instance == null) {
                    instance = new PurchaseUpdateReceiver(context, service);
                }
            }
        }
        return instance;
    }

    private PurchaseUpdateReceiver(Context context, BillingFileStore service) {
        this.context = context;
        this.service = service;
        this.serviceHelper = new BillingJsonParser();
        this.purchases = serviceHelper.parseBilling(service.getBillingInfo(), service.loadJson());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        service.saveJson(intent.getStringExtra("FirebaseDatabaseService.updateDataIntent"));
        // The same payload is saved and then parsed. The local broadcast goes out only after
        // purchases is replaced, so listeners see the new state.
        this.purchases = serviceHelper.parseBilling(service.getBillingInfo(), intent.getStringExtra("FirebaseDatabaseService.updateDataIntent"));
        notifyUpdated();
    }

    private void notifyUpdated() {
        Intent intent = new Intent("FirebaseBillingReceiver.updateIntent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public ReaderState getPurchases() {
        return this.purchases;
    }
}
