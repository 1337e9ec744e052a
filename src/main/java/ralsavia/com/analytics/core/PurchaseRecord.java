/*
 * Holds one purchase in progress, with all five values set once in the constructor and read back
 * through getters. The amount is kept as text, and PurchaseDuration reads startTime to report how
 * long the purchase has been running.
 */
package ralsavia.com.analytics.core;

/**
 * A purchase started at the given time and not yet finished.
 */
public final class PurchaseRecord {

    private final String purchaseId;
    private final String currencyCode;
    private final String amount;
    private final String productId;
    /**
     * PurchaseDuration subtracts this from System.currentTimeMillis(), so it has to be epoch
     * milliseconds for that result to mean anything. A value later than now gives "0" there, not a
     * negative number.
     */
    private final long startTime;

    public PurchaseRecord(String purchaseId, String currencyCode, String amount, String productId, long startTime) {
        this.purchaseId = purchaseId;
        this.currencyCode = currencyCode;
        this.amount = amount;
        this.productId = productId;
        this.startTime = startTime;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public long getStartTime() {
        return startTime;
    }
}
