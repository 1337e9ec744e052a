/*
 * Asks the billing service for a subscription price for each product and reports once, after every
 * request has answered. Each answer, success or failure, increments a shared completed counter.
 * When that counter equals the number of products requested, the callback gets the collected map,
 * or onNoPrices if it is empty. A missing service or a null or empty product list reports
 * onNoPrices at once, without any request.
 */
package com.ralsavia.paperlitsp.presentation.subscription;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.inapp.PriceCallback;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.Product;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Helper class to request the prices of a list of products.
 */

public class PriceLoader {

    public interface Callback {
        /**
         * Also called when every request failed, since no price was collected.
         */
        void onNoPrices();

        void onPricesLoaded(LinkedHashMap<Product, Price> prices);
    }

    private final BillingSPService billingService;
    private final List<Product> products;
    private final Callback callback;
    private int pendingCount = 0;
    private volatile int completedCount = 0;
    /**
     * Entries are inserted as answers arrive, so iteration order follows the order of responses,
     * not the order of the product list.
     */
    private LinkedHashMap<Product, Price> prices;

    public PriceLoader(BillingSPService billingService, List<Product> products, Callback callback) {
        this.billingService = billingService;
        this.products = products;
        this.callback = callback;
        prices = new LinkedHashMap<>();
    }

    private boolean hasNoProducts() {
        return billingService == null || products == null || products.size() == 0;
    }

    public void loadPrices() {
        if (hasNoProducts()) {
            if (callback != null) {
                callback.onNoPrices();
            }
            return;
        }

        // Counters are set before any request is sent, so a callback that answers synchronously
        // still compares against the right total.
        completedCount = 0;
        pendingCount = products.size();

        for (int k = 0; k < pendingCount; k++) {
            requestPrice(products.get(k));
        }
    }

    private void requestPrice(final Product product) {
        // Every product is requested with the "subs" type, keyed by its store product id.
        billingService.requestPrice(product.getStoreProductId(),
                "subs",
                new PriceCallback() {
                    @Override
                    public void onPriceLoaded(String storeId, Price price) {
                        prices.put(product, price);
                        onRequestFinished();
                    }

                    @Override
                    public void onFailure() {
                        // A failure adds no entry but still counts. Example: with three products
                        // and one failure, the third answer finds two prices and calls
                        // onPricesLoaded.
                        onRequestFinished();
                    }

                    private void onRequestFinished() {
                        completedCount++;
                        // Wait until all requests have completed before returning
                        if (completedCount == pendingCount) {
                            notifyCallback();
                        }
                    }
                });
    }

    private void notifyCallback() {
        if (callback != null) {
            if (prices != null && prices.size() > 0) {
                callback.onPricesLoaded(prices);
            } else {
                callback.onNoPrices();
            }
        }
    }
}
