/*
 * Static setters that assign a PurchaseSynchronizer's two package-private dependencies, the
 * repository it reads from and the store it writes to, without null checks.
 */
package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.billing.TransactionStore;
import com.ralsavia.billing.database.TransactionRepository;

public final class PurchaseSynchronizerInjector {
    public static void setPurchaseStore(final PurchaseSynchronizer param, TransactionRepository purchaseStore) {
        param.purchaseStore = purchaseStore;
    }

    public static void setTransactionStore(final PurchaseSynchronizer param, TransactionStore transactionStore) {
        param.transactionStore = transactionStore;
    }
}
