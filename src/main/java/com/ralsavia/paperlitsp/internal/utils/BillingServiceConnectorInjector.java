/*
 * Static setters that assign each injected field of a BillingServiceConnector through package
 * access, one dependency per method. The instance must already exist, and each call overwrites any
 * earlier value. A null argument is stored as is, and bind() then fails when it reads
 * configuration or broadcastManager.
 */
package com.ralsavia.paperlitsp.internal.utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;

public final class BillingServiceConnectorInjector {
    public static void setBroadcastManager(
            BillingServiceConnector instance,
            LocalBroadcastManager broadcastManager) {
        instance.broadcastManager = broadcastManager;
    }

    public static void setUpdateReceiver(
            BillingServiceConnector instance,
            PurchaseUpdateReceiver updateReceiver) {
        instance.updateReceiver = updateReceiver;
    }

    public static void setConfiguration(
            BillingServiceConnector instance,
            AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void setRalsaviaApi(BillingServiceConnector instance, RalsaviaApi ralsaviaApi) {
        instance.ralsaviaApi = ralsaviaApi;
    }
}
