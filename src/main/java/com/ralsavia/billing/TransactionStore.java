/*
 * Contract for saving and loading the full list of purchased transactions.
 */
package com.ralsavia.billing;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.List;

public interface TransactionStore {

    void saveTransactions(List<PurchasedTransaction> transactions);

    List<PurchasedTransaction> loadTransactions();

}
