/*
 * Builds AppNavigator instances for Dagger from seven providers. Each get() creates a new
 * navigator: the constructor takes the fragment helper, configuration, API and application, and
 * AppNavigatorInjector then sets analytics, API, app, config, issue state updater and transaction
 * cache. An instance is therefore complete only once get() returns. create() is a static entry
 * point that only wraps the providers.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.analytics.AnalyticsTracker;

/**
 * Holds providers rather than values, so each get() queries them again; whether they return the
 * same object depends on their scope.
 */
public final class AppNavigatorFactory implements Factory<AppNavigator> {
    private final Provider<NavigationHandler> providerFragmentHelper;

    private final Provider<AppConfiguration> providerConfig;

    private final Provider<RalsaviaApi> providerApi;

    private final Provider<SPApplication> providerApp;

    private final Provider<AnalyticsTracker> providerAnalytics;

    /**
     * Supplies the object that becomes the navigator's issueStateUpdater.
     */
    private final Provider<IssueStateUpdater> providerReadingTracker;

    private final Provider<TransactionCache> providerTransactionSource;

    public AppNavigatorFactory(Provider<NavigationHandler> providerFragmentHelper,
                               Provider<AppConfiguration> providerConfig,
                               Provider<RalsaviaApi> providerApi,
                               Provider<SPApplication> providerApp,
                               Provider<AnalyticsTracker> providerAnalytics,
                               Provider<IssueStateUpdater> providerReadingTracker,
                               Provider<TransactionCache> providerTransactionSource) {
        this.providerFragmentHelper = providerFragmentHelper;
        this.providerConfig = providerConfig;
        this.providerApi = providerApi;
        this.providerApp = providerApp;
        this.providerAnalytics = providerAnalytics;
        this.providerReadingTracker = providerReadingTracker;
        this.providerTransactionSource = providerTransactionSource;
    }

    @Override
    public AppNavigator get() {
        AppNavigator instance = new AppNavigator(
                providerFragmentHelper.get(),
                providerConfig.get(),
                providerApi.get(),
                providerApp.get()
        );

        // Field injection must come after construction. The API and app providers are queried a
        // second time, and those results replace the constructor's values. The config provider's
        // result fills the config field, which is separate from the constructor's appConfig.
        AppNavigatorInjector.injectAnalytics(instance, providerAnalytics.get());
        AppNavigatorInjector.injectApi(instance, providerApi.get());
        AppNavigatorInjector.injectApp(instance, providerApp.get());
        AppNavigatorInjector.injectConfig(instance, providerConfig.get());
        AppNavigatorInjector.injectIssueStateUpdater(instance, providerReadingTracker.get());
        AppNavigatorInjector.injectTransactionSource(instance, providerTransactionSource.get());

        return instance;
    }

    public static AppNavigatorFactory create(Provider<NavigationHandler> providerFragmentHelper,
                                             Provider<AppConfiguration> providerConfig,
                                             Provider<RalsaviaApi> providerApi,
                                             Provider<SPApplication> providerApp,
                                             Provider<AnalyticsTracker> providerAnalytics,
                                             Provider<IssueStateUpdater> providerReadingTracker,
                                             Provider<TransactionCache> providerTransactionSource) {

        return new AppNavigatorFactory(
                providerFragmentHelper,
                providerConfig,
                providerApi,
                providerApp,
                providerAnalytics,
                providerReadingTracker,
                providerTransactionSource
        );
    }
}
