/*
 * Checks a product list against purchased transactions, either for any match or for the newest
 * match per product. A transaction matches a product when its own product has the same product id
 * and RalsaviaUtilities.isExpired reports its date as not expired for that product's duration in
 * days. Both package-level queries go through hasNothingToMatch, so a null or empty list on either
 * side yields false or an empty list. The constructor keeps the given list references as they are.
 */
package com.ralsavia.paperlitsp.presentation.subscription;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares a list of products with a list of purchased transactions to discover positive matches.
 */

class TransactionMatcher {

    private final List<Product> products;
    private final List<PurchasedTransaction> transactions;

    TransactionMatcher(List<Product> products, List<PurchasedTransaction> transactions) {
        this.products = products;
        this.transactions = transactions;
    }

    private boolean hasNothingToMatch() {
        if (transactions == null || transactions.isEmpty() ||
                products == null || products.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Skips null products and those without data, and returns at the first product that has any
     * matching transaction.
     */
    boolean hasMatch() {
        if (hasNothingToMatch()) {
            return false;
        }

        for (int k = 0; k < products.size(); k++) {
            Product product = products.get(k);
            if (product != null && product.hasData()) {
                if (hasMatchingTransaction(product)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasMatchingTransaction(Product product) {
        for (int j = 0; j < transactions.size(); j++) {
            PurchasedTransaction transaction = transactions.get(j);
            if (transaction.hasData()) {
                if (isMatch(transaction, product)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMatch(PurchasedTransaction transaction, Product product) {
        // Matched when the products match and the validity days haven't been exceeded.
        if (!matchesProduct(product, transaction)) {
            return false;
        }
        return !isOutdated(product, transaction);
    }

    /**
     * Returns at most one transaction per product, in product order, with duplicates dropped by
     * contains; for example, if products A and B are both matched only by transaction T, the
     * result is [T] rather than [T, T].
     */
    List<PurchasedTransaction> getMatchedTransactions() {
        if (hasNothingToMatch()) {
            return Collections.emptyList();
        }
        ArrayList<PurchasedTransaction> matchedList = new ArrayList<>();
        PurchasedTransaction matchedTransaction;
        for (int k = 0; k < products.size(); k++) {
            matchedTransaction = findLatestTransaction(products.get(k));
            if (matchedTransaction != null && !matchedList.contains(matchedTransaction)) {
                matchedList.add(matchedTransaction);
            }
        }
        return matchedList;
    }

    private PurchasedTransaction findLatestTransaction(Product product) {
        PurchasedTransaction latestTransaction = null;
        PurchasedTransaction trans;
        for (int j = 0; j < transactions.size(); j++) {
            trans = transactions.get(j);
            if (isMatch(trans, product)) {
                // Keeps the newest match by date; since before is strict, of two matches with
                // equal dates the one found first stays.
                if (latestTransaction == null || latestTransaction.getDate().before(trans.getDate())) {
                    latestTransaction = trans;
                }
            }
        }
        return latestTransaction;
    }

    private boolean matchesProduct(Product product, PurchasedTransaction transaction) {
        Product trProduct = transaction.getProduct();
        // A transaction whose product is null never matches.
        return (trProduct != null && product.getProductId() == trProduct.getProductId());
    }

    private boolean isOutdated(Product product, PurchasedTransaction transaction) {
        // Expiry uses the transaction's date with the duration of the product being checked, not
        // that of the transaction's own product.
        return RalsaviaUtilities.isExpired(transaction.getDate(), product.getDurationInDays());
    }
}
