/*
 * Moves every transaction held in the TransactionRepository into the TransactionStore and then
 * clears the repository; ComponentInjector sets both fields in the constructor.
 */
package com.ralsavia.paperlitsp.drawable;

import java.util.ArrayList;
import java.util.Set;

import com.ralsavia.billing.TransactionStore;
import com.ralsavia.billing.database.TransactionRepository;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;

public class PurchaseSynchronizer {
    TransactionRepository purchaseStore;
    TransactionStore transactionStore;

    public PurchaseSynchronizer() { ComponentInjector.inject(this); }

    public void synchronizePurchases() {
        Set transactions = purchaseStore.loadAll();
        if (!transactions.isEmpty()) { transactionStore.saveTransactions(new ArrayList(transactions)); }
        // deleteAll runs even for an empty set, and only after saveTransactions returns, so an
        // exception while saving leaves the repository untouched.
        purchaseStore.deleteAll();
    }
}
