/*
 * Caches the subscription product list and refreshes it from the paged API. fetchSubscriptions
 * first returns any cached list to the callback. It then starts a paged load through
 * SectionListLoader when nothing is cached or the cache is past its expiry. The loader reports
 * back to this object, which forwards only a first load, stores the list and records the fetch
 * time. Only one callback is held, so each fetch replaces the one to notify.
 */
package com.ralsavia.paperlitsp.subscription.load;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.callbacks.VariantsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;

public final class SPDataRepository implements VariantsCallback {

    /**
     * EXPIRATION_TIME is in milliseconds, so cached data counts as stale 3000 ms after the last
     * fetch.
     */
    public static final Companion companion = new Companion(); private static final long EXPIRATION_TIME = 3000;


    private VariantsCallback callback;
    private final RalsaviaApi api;

    private ArrayList<Product> subscriptions;
    /**
     * This field is static, so all instances share one fetch time while each holds its own list.
     * It starts at zero, so the first expiry check always reports expired.
     */
    private static long lastFetchTime;


    public SPDataRepository(RalsaviaApi api) {
        this.api = api;
    }

    // checks if subscription cache is expired
    private boolean isCacheExpired() {
        return System.currentTimeMillis() - lastFetchTime > EXPIRATION_TIME;
    }

    public final void fetchSubscriptions(VariantsCallback callback) {
        Logger.debug("SPDataRepository.getSubscriptionList() - Ask from server for subscription/products");
        this.callback = callback;

        boolean isSubsLoaded = isSubscriptionLoaded();
        if (isSubsLoaded) {
            // notify the callback with local data
            if (this.callback != null)
                this.callback.onProductsLoaded(subscriptions);
        }
        boolean isCacheExpired = isCacheExpired();
        // With a cached list younger than 3000 ms, no request is made. With an older one, the
        // caller gets the stale list now and a refresh still runs.
        if (!isSubsLoaded||isCacheExpired) {
            // fetch the new data from the server
            new PaginatedApiCaller<>(new SectionListLoader(this, api)).start();
        }
    }

    private boolean isSubscriptionLoaded() {
        Logger.debug("SPDataRepository.isSubscriptionLoaded()");
        return subscriptions != null;
    }

    @Override
    public void onProductsLoaded(ArrayList<Product> products) {
        // When a cached list exists the caller has already received it, so refreshed data is
        // stored but not passed on.
        if (!isSubscriptionLoaded()) {
            if (this.callback != null)
                this.callback.onProductsLoaded(products);
        }
        // save subscriptions, even if we already passed products to the system
        this.subscriptions = products;
        // save fetch time
        lastFetchTime = System.currentTimeMillis();
    }

    @Override
    public void onError(ErrorMessageSource errorSource) {
        if (this.callback != null)
            this.callback.onError(errorSource);
    }

    public final void clear() {
        if (this.subscriptions != null) {
            this.subscriptions = null;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
