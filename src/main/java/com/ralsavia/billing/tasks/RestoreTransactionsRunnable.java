/*
 * Fetches the user's purchased transactions page by page and reports the result both to the
 * billing service and to an optional PurchaseCallback. The inner callback fetches pages through
 * the api with the activity, merges them into the first page and reports progress after each one.
 * On an error or on onEmpty it wraps the collected list and a status into a TransactionResult. It
 * passes that result to the service's handleRegistrationResult when the binder has a service, then
 * tells the listener of the error or the success.
 */
package com.ralsavia.billing.tasks;

import android.app.Activity;
import android.os.Binder;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.PurchaseCallback;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.paging.PageCallback;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

/**
 * Helper class to manage the restore transactions request to the api.
 */
public class RestoreTransactionsRunnable implements Runnable {

    private final Activity activity;
    private final RalsaviaApi api;
    private final BillingBinder service;
    private final PurchaseCallback listener;

    public RestoreTransactionsRunnable(Activity mActivity, RalsaviaApi mRalsaviaApi, Binder mBinder, PurchaseCallback mListener) {
        this.activity = mActivity;
        this.api = mRalsaviaApi;
        // Any Binder that is not a BillingBinder makes the constructor throw ClassCastException.
        this.service = (BillingBinder) mBinder;
        this.listener = mListener;
    }

    @Override
    public void run() {
        restoreTransactions();
    }

    private void restoreTransactions() {
        RestoreResponseCallback resultsCallback = new RestoreResponseCallback(activity);
        new PaginatedApiCaller<>(resultsCallback).start();
    }

    private class RestoreResponseCallback implements PageCallback<PurchasedTransactionList> {

        private final Activity activity;
        /**
         * Null until the first page arrives; that page object is then reused as the accumulator.
         */
        private PurchasedTransactionList collected;

        RestoreResponseCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public PurchasedTransactionList fetchPage(int pageIndex) throws IOException, ApiException {
            return api.fetchPurchasedTransactions(activity, pageIndex);
        }

        @Override
        public void onPageLoaded(PurchasedTransactionList page, int total, int current, int pageSize) {
            if (collected == null) {
                collected = page;
            }
            else {
                collected.append(page);
            }

            if (listener != null) {
                // Passes the pager's current and pageSize values straight through to the listener.
                listener.onProgress(current, pageSize);
            }
        }

        @Override
        public void onError(Exception error) {
            String errorMsg = error.getMessage();
            ApiResponseStatus response = new ApiResponseStatus(false, errorMsg);
            TransactionResult result = new TransactionResult(collected, response);

            // The service gets the partial result before the listener hears of the error.
            deliverResult(result);

            if (listener != null) {
                listener.onError(errorMsg);
            }
        }

        @Override
        public void onEmpty() {
            // Reaching onEmpty counts as success even if collected is still null because no page
            // was loaded.
            ApiResponseStatus status = new ApiResponseStatus(true, null);
            TransactionResult result = new TransactionResult(collected, status);

            deliverResult(result);

            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    private void deliverResult(TransactionResult result) {
        // The binder may have no service; the result is then dropped, but the listener is still
        // notified.
        BillingSPService service = this.service.getService();

        if (service != null) {
            service.handleRegistrationResult(result);
        }
    }

}
