/*
 * Fetches every page of the user's purchased transactions from the backend and reports the
 * combined list to the billing service. run() starts a PaginatedApiCaller with an inner callback
 * that loads each page through the api field and merges the pages into one list. On an error or on
 * onEmpty the callback calls reportResult, which completes the restore and passes the outcome to
 * the service, or does nothing when the binder has no service. The api field must be set, by
 * injection or TaskFieldSetter, before run.
 */
package com.ralsavia.billing.tasks;

import android.content.Context;
import android.os.Binder;

import com.ralsavia.billing.BillingDispatcher;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.paging.PageCallback;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Helper class to manage the restore transactions request to the api.
 */
public class QueryPurchasesRunnable implements Runnable {

    private final Context context;
    private final BillingBinder service;

    @Inject
    RalsaviaApi api;

    @Inject
    TaskExecutor executor;

    public QueryPurchasesRunnable(Context mContext, Binder mBinder) {
        this.context = mContext;
        // Any Binder that is not a BillingBinder makes this cast throw ClassCastException.
        this.service = (BillingBinder) mBinder;

        BillingDispatcher.dispatchResult(this);
    }
    @Override
    public void run() {
        queryPurchases();
    }

    private void queryPurchases() {
        QueryResponseCallback resultsCallback = new QueryResponseCallback();
        new PaginatedApiCaller<>(resultsCallback).start();
    }

    private void reportResult(boolean transSuccess, PurchasedTransactionList vo, String errorMsg) {
        BillingSPService service = this.service.getService();

        if (service == null) {
            return;
        }

        // The restore is marked complete, with the same success flag, before the result is
        // handled.
        service.completeRestore(3, transSuccess);
        service.handleRestoreResult(
                transSuccess,
                vo,
                errorMsg,
                null
        );
    }

    private class QueryResponseCallback implements PageCallback<PurchasedTransactionList> {

        /**
         * Null until the first page arrives; that page object then becomes the accumulator that
         * later pages are appended into.
         */
        private PurchasedTransactionList collected;

        @Override
        public PurchasedTransactionList fetchPage(int pageIndex) throws IOException, ApiException {
            // Uses the context given to the constructor; the pager supplies the page index.
            return api.fetchPurchasedTransactions(context, pageIndex);
        }

        @Override
        public void onPageLoaded(PurchasedTransactionList page, int total, int current, int pageSize) {
            if (collected == null) {
                collected = page;
            } else {
                collected.append(page);
            }
        }

        @Override
        public void onError(Exception error) {
            String errorMsg = error.getMessage();
            // Pages loaded before the error are still reported along with the message; collected
            // is null if the first fetch failed.
            reportResult(false, collected, errorMsg);
        }

        @Override
        public void onEmpty() {
            // Success is reported with whatever was collected, which is null if no page was ever
            // loaded.
            reportResult(true, collected, null);
        }
    }
}
