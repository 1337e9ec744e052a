/*
 * Factory that builds a new SubscriptionPresenter on every get(), asking each provider for its
 * dependency at that moment. By type, billingServiceProvider supplies the TransactionCache and
 * readerCacheProvider supplies the AnalyticsTracker, whatever their names suggest.
 */
package com.ralsavia.paperlitsp.presentation.subscription;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.reader.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubscriptionPresenterFactory implements Factory {

    private final Provider<ProductListInteractor> repositoryProvider;

    private final Provider<TransactionCache> billingServiceProvider;

    private final Provider<AppConfiguration> configurationProvider;

    private final Provider<AnalyticsTracker> readerCacheProvider;

    private final Provider<PurchaseUpdateReceiver> cacheProvider;


    public SubscriptionPresenterFactory(Provider<ProductListInteractor> repositoryProvider,
                                        Provider<TransactionCache> billingServiceProvider,
                                        Provider<AppConfiguration> configurationProvider,
                                        Provider<AnalyticsTracker> readerCacheProvider,
                                        Provider<PurchaseUpdateReceiver> cacheProvider) {
        this.repositoryProvider = repositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.configurationProvider = configurationProvider;
        this.readerCacheProvider = readerCacheProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public Object get() {
        return createPresenter();
    }

    public SubscriptionPresenter createPresenter() {
        // Arguments must follow the constructor's order: repository, transaction cache,
        // configuration, analytics tracker, purchase receiver. Two providers of the same type
        // would not be caught by the compiler if swapped.
        return new SubscriptionPresenter(repositoryProvider.get(),
                billingServiceProvider.get(),
                configurationProvider.get(),
                readerCacheProvider.get(),
                cacheProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor with the same provider order.
     */
    public static SubscriptionPresenterFactory newInstance(
            Provider<ProductListInteractor> repositoryProvider,
            Provider<TransactionCache> billingServiceProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<AnalyticsTracker> readerCacheProvider,
            Provider<PurchaseUpdateReceiver> cacheProvider) {
        return new SubscriptionPresenterFactory(repositoryProvider,
                billingServiceProvider,
                configurationProvider,
                readerCacheProvider,
                cacheProvider);
    }
}
