/*
 * Checks a product's purchased transactions with the backend on an AsyncTask background thread and
 * reports the outcome to the billing service behind the given binder. The fetch turns any
 * exception into a false success flag plus its message. It then calls restoreFromResult with the
 * flag, the list (null on failure), the error text and the product id. There is no onPostExecute,
 * so the report runs on the background thread.
 */
package com.ralsavia.billing.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Binder;
import android.util.Log;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

/**
 * Async task to check purchased transactions for a specific product.
 */
public class CheckTransactionTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final RalsaviaApi api;
    private final String productId;
    private final BillingBinder service;

    public CheckTransactionTask(Activity mActivity, RalsaviaApi mSpRalsaviaApi, Binder mBinder, String mProdcutId) {
        this.activity = mActivity;
        this.api = mSpRalsaviaApi;
        // Any Binder that is not a BillingBinder makes the constructor throw ClassCastException.
        this.service = (BillingBinder) mBinder;
        this.productId = mProdcutId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        checkTransaction();
        return null;
    }

    private void checkTransaction() {
        boolean transSuccess = false;
        String errorMsg = null;
        PurchasedTransactionList vo = null;

        try {
            vo = fetchTransactions();
            // Reached only when the fetch returns without throwing, so a null list is still
            // reported as a success.
            transSuccess = true;
        } catch (Exception e) {
            Log.e("Newsstand", "BillingService.checkTransactionResult - " + e.getMessage());
            errorMsg = e.getMessage();
        }

        reportResult(transSuccess, vo, errorMsg);
    }

    private PurchasedTransactionList fetchTransactions() throws IOException, ApiException {
        // The activity serves as the context for the API call, and the product id scopes the
        // query.
        return api.fetchTransactionsFor(activity, productId);
    }

    private void reportResult(boolean transSuccess, PurchasedTransactionList vo, String errorMsg) {
        service.getService().restoreFromResult(
                transSuccess,
                vo,
                errorMsg,
                productId
        );
    }

}
