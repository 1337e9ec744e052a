/*
 * Caches store prices by product id. requestPrice answers from the map when it can. Otherwise
 * fetchAndCachePrice hands the subclass's queryStore a list of two callbacks, whose second entry
 * writes a loaded price into the map. A price is cached only if the subclass calls onPriceLoaded
 * on that second callback.
 */
package com.ralsavia.billing.inapp;

import com.ralsavia.billing.Price;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PriceCache {

    private final HashMap<String, Price> prices = new HashMap<>();

    /**
     * Static accessor that the anonymous caching callback uses to reach the map; it returns the
     * live map, not a copy.
     */
    public static final HashMap getPrices(PriceCache cache) {
        return cache.prices;
    }

    public abstract void queryStore(String storeProductId, String productType, ArrayList<PriceCallback> callbacks);

    public void requestPrice(String storeProductId, String productType, PriceCallback callback) {
        Price price = this.prices.get(storeProductId);
        if (price != null) {
            callback.onPriceLoaded(storeProductId, price);
        } else {
            // Two requests for an uncached id made before the first answer arrives each start
            // their own store query.
            fetchAndCachePrice(storeProductId, productType, callback);
        }

    }

    private final void fetchAndCachePrice(final String storeProductId, String productType, PriceCallback callback) {
        ArrayList<PriceCallback> callbacks = new ArrayList<>(2);
        callbacks.add(callback);
        // second callback stores the loaded price in the cache
        callbacks.add(new PriceCallback() {
            @Override
            public void onPriceLoaded(String storeProductId, Price price) {
                PriceCache.getPrices(PriceCache.this).put(storeProductId, price);
            }

            @Override
            public void onFailure() {
            }
        });
        queryStore(storeProductId, productType, callbacks);
    }
}
