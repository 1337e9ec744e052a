/*
 * Static relay that forwards a service or a purchase-query result to the one registered
 * BillingCallback. setCallback must run before either dispatch method, because both call the
 * callback directly.
 */
package com.ralsavia.billing;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.tasks.QueryPurchasesRunnable;

public class BillingDispatcher {

    private static BillingCallback callback;

    public static void setCallback(BillingCallback callback) {
        BillingDispatcher.callback = callback;
    }

    public static void dispatchService(BillingSPService service) {
        callback.onServiceReady(service);
    }

    public static void dispatchResult(QueryPurchasesRunnable query) {
        callback.onPurchaseResult(query);
    }
}
