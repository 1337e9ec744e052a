package com.ralsavia.billing.inapp;

import android.app.Activity;
import android.content.Intent;

import com.ralsavia.billing.model.ProductModel;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public class BillingManager {

    private BillingSPService service;

    private InAppBillingCore purchaseHelper;

    public BillingManager(BillingSPService billingService, RalsaviaApi api, TaskExecutor executor) {
        this.service = billingService;

        // The purchase helper is only created when the service and its resources are both present.
        // Otherwise it stays null, so the delegating methods below must only be called after
        // construction with both available.
        if (service != null && service.getResources() != null) {
            RegistrationDispatcher registrationDispatcher = new RegistrationDispatcher(api, executor);
            purchaseHelper = new InAppBillingCore(service, registrationDispatcher);
            // The connection starts during construction, so callers have no separate connect step.
            purchaseHelper.connect();
        }

    }

    /**
     * Disposes of purchase helper
     */
    public void dispose() {
        try {
            purchaseHelper.disconnect();
            // The service reference is cleared only when disconnect returns normally. An
            // IllegalArgumentException skips this line and leaves it set.
            service = null;
        } catch (IllegalArgumentException e) {

        }
    }

    // -- purchase state restore
    
    public void queryPurchases(String restoreType) throws BillingManagerException {
        purchaseHelper.queryPurchases(restoreType);
    }

    /**
     * start play billing purchase
     * @param model product
     */
    public void purchaseProduct(ProductModel model) {
        purchaseHelper.purchaseProduct(model);
    }

    /**
     * Forwards an activity result intent to the purchase helper
     * @param data intent to be processed
     */
    public void handleActivityResult(Intent data) {
        purchaseHelper.handlePurchaseIntent(data);
    }

    // -- price management
    public void requestPrice(String productKey, String productType, PriceCallback pCallback) {
        // A null callback means no price request is made at all.
        if (pCallback != null) {
            purchaseHelper.requestPrice(productKey, productType, pCallback);
        }
    }

    // helpers

    /**
     * Retrieve the response status for a purchase request
     * @param requestCode response code to be processed
     * @return purchase response status
     */
    public boolean isPurchaseRequestCode(int requestCode) {
        return purchaseHelper.isPurchaseRequestCode(requestCode);
    }

    /**
     * Binds the calling activity to the purchase helper
     * @param activity calling activity
     */
    public void attachActivity(Activity activity) {
        purchaseHelper.bindActivity(activity);
    }

    public static class BillingManagerException extends Exception {
    }

}
