package com.ralsavia.billing.tasks;

import com.ralsavia.billing.services.TransactionResult;

/**
 * Interface to handle transaction event callback
 */
public interface TransactionResultCallback {

    void onResult(TransactionResult result);

}
