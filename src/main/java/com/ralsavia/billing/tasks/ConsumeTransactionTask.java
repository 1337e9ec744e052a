/*
 * Fetches the purchased transactions for one issue in the background and delivers the outcome on
 * the main thread, both to the billing service and to an optional callback. consumeIssue builds a
 * TransactionResult from the issue label, the fetched list and a status made from a flag and the
 * exception message. handleResult then notifies the service before the callback and drops the
 * service reference.
 */
package com.ralsavia.billing.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.io.IOException;

/**
 * AsyncTask class used to consume a single transaction
 */
public class ConsumeTransactionTask extends AsyncTask<Void, Void, TransactionResult> {

    private final RalsaviaApi api;
    private final IssueModel issue;
    private TransactionResultCallback callback;
    private BillingSPService service;

    public ConsumeTransactionTask(TransactionResultCallback callback, RalsaviaApi ralsaviaApi, BillingSPService billingService, IssueModel issue) {
        this.callback = callback;
        this.api = ralsaviaApi;
        this.service = billingService;
        this.issue = issue;
    }

    @Override
    protected TransactionResult doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; its return value is passed to onPostExecute.
        return consumeIssue();
    }

    @Override
    protected void onPostExecute(TransactionResult result) {
        // onPostExecute runs on the main thread, so the service and the callback are notified
        // there.
        handleResult(result);
    }

    private TransactionResult consumeIssue() {
        boolean error = false;
        String errorMsg = null;
        PurchasedTransactionList vo = null;

        try {
            vo = fetchPurchasedTransactions();
            // Set only when the fetch returns without throwing; after an exception it stays false
            // and errorMsg holds the message.
            error = true;
        } catch (Exception e) {
            Log.e("Newsstand", "BillingService.requestConsumptionIssueTransactions - " + e.getMessage());
            errorMsg = e.getMessage();
        }

        return new TransactionResult(
                issue.getLabel(),
                vo,
                new ApiResponseStatus(error, errorMsg)
        );
    }

    private PurchasedTransactionList fetchPurchasedTransactions() throws IOException, ApiException {
        // The query is scoped by the issue's article URL and variant id and uses the service's
        // application context, so the service must not be null when the task runs.
        return api.fetchPurchasedTransactionsByCredentials(
                service.getApplicationContext(),
                issue.getArticleUrl(),
                issue.getVariantId());
    }

    protected void handleResult(TransactionResult result) {
        notifyService(result);
        notifyCallback(result);

        // Clearing the reference stops the task holding the service after delivery; a second
        // handleResult call would skip the service but still reach the callback.
        service = null;
    }

    private void notifyService(TransactionResult result) {
        if (service != null) {
            service.processResult(result);
        }
    }

    private void notifyCallback(TransactionResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

}
