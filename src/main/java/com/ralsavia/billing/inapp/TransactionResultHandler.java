/*
 * Forwards registration outcomes to the BillingSPService and does nothing when the service is
 * null.
 */
package com.ralsavia.billing.inapp;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;

public final class TransactionResultHandler {

    private final BillingSPService service;

    public TransactionResultHandler(BillingSPService service) {
        this.service = service;
    }

    public final void onRegistrationResult(String typeToRestore, boolean isAllDataProcessed, TransactionResult transactionResult) {
        // Completes the type's restore, using the result's success, only once all its data is
        // processed; the result itself is handed to the service whenever one is present.
        if (isAllDataProcessed) {
            boolean updateResult = transactionResult.isSuccessful();
            if (service != null) {
                service.completeRestoreByType(typeToRestore, updateResult);
            }

        }

        if (service != null) {
            service.handleTransactionResult(transactionResult);
        }
    }

    /**
     * A failed query or an empty purchase list completes the type's restore with true and ends the
     * transactions update with false.
     */
    public final void onRegistrationFailed(String typeToRestore) {
        if (service != null) {
            service.completeRestoreByType(typeToRestore, true);
        }

        if (service != null) {
            service.finishTransactionsUpdate(false);
        }

    }

}
