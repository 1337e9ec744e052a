package ralsavia.com.analytics.core;

/**
 * How long a purchase has been going on.
 */
public final class PurchaseDuration {

    private PurchaseDuration() {
    }

    /** @return the milliseconds since the purchase started, as text */
    public static String compute(PurchaseRecord purchase) {
        long millis = System.currentTimeMillis() - purchase.getStartTime();
        return String.valueOf(Math.max(0L, millis));
    }
}
