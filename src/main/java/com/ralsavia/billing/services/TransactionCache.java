/*
 * Keeps purchased transactions in memory in one shared instance, loaded from a TransactionStore
 * when that instance is built and written back to the store after every change. addTransactions
 * drops null or product-less entries, replaces equal existing entries with the new ones, regroups
 * the set by product type and saves it. The reset and removal methods shrink the set and save it
 * the same way. Readers get a copy, so changing a returned list does not change the cache.
 */
package com.ralsavia.billing.services;

import com.ralsavia.billing.TransactionStore;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionCache {

    /**
     * Equality of PurchasedTransaction decides duplicates; this field is reassigned as a whole by
     * rebuildSet and resetToCouponTransactions rather than edited in place.
     */
    private Set<PurchasedTransaction> transactions;

    private TransactionStore store;

    /**
     * Lazily created singleton; the store passed to the first getInstance call is the one used for
     * the life of the instance.
     */
    private static TransactionCache instance;

    public static TransactionCache getInstance(TransactionStore store) {
        // Double-checked creation: the inner null test stops a second instance when two threads
        // pass the outer test together. Later calls ignore their store argument.
        if (instance == null) {
            synchronized(TransactionCache.class) {
                if (instance == null) {
                    instance = new TransactionCache(store);
                }
            }

        }
        return instance;
    }

    private TransactionCache(TransactionStore store) {
        this.store = store;
        transactions = new HashSet<>();
        // The cache starts from whatever the store held, so earlier saved transactions are visible
        // before any addTransactions call.
        transactions.addAll(store.loadTransactions());
    }

    public void addTransactions(List<PurchasedTransaction> newTransactions) {
        synchronized(TransactionCache.class) {
            List<PurchasedTransaction> transactionList = filterValidTransactions(newTransactions);

            // HashSet.addAll keeps an element that is already present and ignores the new equal
            // one, so equal entries are removed first to make the incoming instances replace the
            // stored ones.
            for (PurchasedTransaction transaction : transactionList) {
                if (transactions.contains(transaction)) {
                    transactions.remove(transaction);
                }
            }

            transactions.addAll(transactionList);
            groupByProduct();

            // The whole set is written on each add, not just the new entries.
            persistTransactions();
        }
    }

    private void persistTransactions() {
        store.saveTransactions(new ArrayList<>(transactions));
    }

    /**
     * Null entries and entries whose product is null are dropped, so groupByProduct can read the
     * product type of every new entry. An empty input list adds nothing but still triggers a
     * regroup and a save.
     */
    private List<PurchasedTransaction> filterValidTransactions(List<PurchasedTransaction> newTransactions) {
        List<PurchasedTransaction> transactionList = new ArrayList<>();
        for (int i = 0; i < newTransactions.size(); i++) {
            PurchasedTransaction transaction = newTransactions.get(i);
            if (transaction != null && transaction.getProduct() != null) {
                transactionList.add(transaction);
            }
        }
        return transactionList;
    }

    public List<PurchasedTransaction> getTransactions() {
        synchronized(PurchasedTransaction.class) {
            // Returns a new list, so callers may modify it without touching the cache.
            return new ArrayList<>(transactions);
        }
    }

    /**
     * Group by product type and sort each group.
     */
    private void groupByProduct() {
        // split in lists
        Map<String, List<PurchasedTransaction>> map = new HashMap<>();
        for (PurchasedTransaction transaction : transactions) {
            // The map key is the product type; for example three transactions of two types give
            // two lists, sized two and one.
            String transactionType = transaction.getProduct().getType();

            List<PurchasedTransaction> listForType;
            if (!map.containsKey(transactionType)) {
                listForType = new ArrayList<>();
                map.put(transactionType, listForType);
            } else {
                listForType = map.get(transactionType);
            }

            listForType.add(transaction);
        }

        // sort each list
        rebuildSet(map);

    }

    private void rebuildSet(Map<String, List<PurchasedTransaction>> map) {
        Set<PurchasedTransaction> purchased = new HashSet<>();
        for (String type : map.keySet()) {
            List<PurchasedTransaction> listForType = map.get(type);
            // Sorting uses PurchasedTransaction's natural ordering, so that type must be
            // Comparable.
            Collections.sort(listForType);
            purchased.addAll(listForType);
        }
        // The field now points to a fresh set holding the same transactions as before.
        transactions = purchased;
    }

    public void resetToCouponTransactions() {
        synchronized(PurchasedTransaction.class) {
            // Replaces the set with only the entries whose reason is exactly "coupon",
            // case-sensitive, then saves the result.
            transactions = filterCouponTransactions();
            persistTransactions();
        }
    }

    public void removeByStoreProductId(String id) {
        synchronized(PurchasedTransaction.class) {
            // Nothing is saved on this early return.
            if (transactions == null || transactions.isEmpty()) {
                return;
            }

            // Matches are collected first and removed after the loop, because removing from a
            // HashSet while iterating it with for-each throws ConcurrentModificationException.
            List<PurchasedTransaction> remove = new ArrayList<>();
            for (PurchasedTransaction transaction : transactions) {
                String reason = transaction.getReason();
                // The reason field is compared against the store product id ignoring case; null or
                // empty reasons never match.
                if (reason != null && !reason.isEmpty() && reason.equalsIgnoreCase(id)) {
                    remove.add(transaction);
                }
            }
            transactions.removeAll(remove);
            persistTransactions();
        }
    }
    /**
     * Remove all none coupon transactions from cache
     */
    private Set<PurchasedTransaction> filterCouponTransactions() {
        Set<PurchasedTransaction> filtered = new HashSet<>();
        String couponReason = "coupon";
        for (PurchasedTransaction transaction : transactions) {
            // getReason() is called on every entry, so each cached transaction needs a non-null
            // reason here.
            if (!transaction.getReason().equals(couponReason)) {
                continue;
            }
            filtered.add(transaction);
        }
        return filtered;
    }
}
