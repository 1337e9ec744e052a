/*
 * Calls the backend with the JSON body of a TransactionRegistrationRequestData and packs the
 * request, the parsed transactions and a status into one TransactionResult for the callback. An
 * IOException, ApiException or JSONException does not leave run: it is logged and becomes a failed
 * status carrying the exception message. Success and failure therefore both arrive through the
 * same callback, on the thread that ran the task.
 */
package com.ralsavia.billing.registration;

import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;

import org.json.JSONException;

/**
 * Registers store transactions on the backend and hands the result to the callback.
 */
public final class RegistrationRunnable implements Runnable {

    private final RalsaviaApi api;
    private final TransactionRegistrationRequestData data;
    private final RegistrationCallback callback;

    public RegistrationRunnable(RalsaviaApi api, TransactionRegistrationRequestData data, RegistrationCallback callback) {
        this.api = api;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays null when the call fails, so the result then holds the request and a failed status
        // but no transactions.
        PurchasedTransactionList transactions = null;
        ApiResponseStatus status;
        try {
            transactions = api.parsePurchasedTransactions(data.toJson(), 0);
            status = new ApiResponseStatus(true, null);
        } catch (IOException | ApiException | JSONException e) {
            Logger.warn("RegistrationRunnable - transaction registration failed: " + e.getMessage());
            status = new ApiResponseStatus(false, e.getMessage());
        }

        // A null callback is accepted: the registration still runs, and its result is dropped.
        if (callback != null) {
            callback.onRegistrationCompleted(new TransactionResult(data, transactions, status));
        }
    }
}
