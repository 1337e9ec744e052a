/*
 * Receives a ready billing service and a finished purchase query, as forwarded by
 * BillingDispatcher.
 */
package com.ralsavia.billing;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.tasks.QueryPurchasesRunnable;

public interface BillingCallback {

    void onServiceReady(BillingSPService service);

    void onPurchaseResult(QueryPurchasesRunnable runnable);
}
