package com.ralsavia.billing.registration;

import com.ralsavia.billing.services.TransactionResult;

/**
 * Receives the result of a transaction registration on the backend.
 */
public interface RegistrationCallback {

    void onRegistrationCompleted(TransactionResult result);
}
