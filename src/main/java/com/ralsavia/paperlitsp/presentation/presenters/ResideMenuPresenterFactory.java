/*
 * Dagger-style factory that builds ResideMenuPresenter instances from nine javax.inject providers.
 * Each get or create call asks every provider for a value and passes the values to the presenter
 * constructor in its parameter order. Nothing is cached, so every call yields a new presenter, and
 * each new presenter registers its own transactions broadcast receiver as it is constructed.
 * newInstance is a static shortcut to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.reader.navigation.IssueActions;

public final class ResideMenuPresenterFactory implements dagger.internal.Factory<ResideMenuPresenter> {
    /**
     * One provider per presenter constructor parameter, stored unchanged. No value is fetched
     * until create runs.
     */
    private final javax.inject.Provider<ProductListInteractor> componentProvider;
    private final javax.inject.Provider<IssueActions> readerProvider;
    private final javax.inject.Provider<AppConfiguration> appConfigProvider;
    private final javax.inject.Provider<ConfigurationView> configurationProvider;
    private final javax.inject.Provider<RestorePurchasePresenter> restorerProvider;
    private final javax.inject.Provider<TransactionCache> billingConnectorProvider;
    private final javax.inject.Provider<AppNavigator> navigatorProvider;
    private final javax.inject.Provider<PurchaseUpdateReceiver> preferencesProvider;
    private final javax.inject.Provider<AppAccountChecker> signInManagerProvider;

    /**
     * Only stores the providers, so building the factory does not touch any dependency.
     */
    public ResideMenuPresenterFactory(javax.inject.Provider<ProductListInteractor> componentProvider,
                                      javax.inject.Provider<IssueActions> readerProvider,
                                      javax.inject.Provider<AppConfiguration> appConfigProvider,
                                      javax.inject.Provider<ConfigurationView> configurationProvider,
                                      javax.inject.Provider<RestorePurchasePresenter> restorerProvider,
                                      javax.inject.Provider<TransactionCache> billingConnectorProvider,
                                      javax.inject.Provider<AppNavigator> navigatorProvider,
                                      javax.inject.Provider<PurchaseUpdateReceiver> preferencesProvider,
                                      javax.inject.Provider<AppAccountChecker> signInManagerProvider) {
        this.componentProvider = componentProvider;
        this.readerProvider = readerProvider;
        this.appConfigProvider = appConfigProvider;
        this.configurationProvider = configurationProvider;
        this.restorerProvider = restorerProvider;
        this.billingConnectorProvider = billingConnectorProvider;
        this.navigatorProvider = navigatorProvider;
        this.preferencesProvider = preferencesProvider;
        this.signInManagerProvider = signInManagerProvider;
    }

    /**
     * The Provider entry point used by Dagger. It delegates to create, so each injection gets a
     * fresh presenter.
     */
    @Override
    public ResideMenuPresenter get() {
        return create();
    }

    /**
     * Providers are asked in the presenter constructor's order: component, reader, app
     * configuration, configuration view, restorer, transaction cache, navigator, purchase-update
     * receiver and account checker. A provider that throws stops construction before any presenter
     * exists.
     */
    public ResideMenuPresenter create() {
        return new ResideMenuPresenter(componentProvider.get(),
                readerProvider.get(),
                appConfigProvider.get(),
                configurationProvider.get(),
                restorerProvider.get(),
                billingConnectorProvider.get(),
                navigatorProvider.get(),
                preferencesProvider.get(),
                signInManagerProvider.get());
    }

    /**
     * Static equivalent of the constructor, taking the same providers in the same order.
     */
    public static ResideMenuPresenterFactory newInstance(javax.inject.Provider<ProductListInteractor> componentProvider,
                                                         javax.inject.Provider<IssueActions> readerProvider,
                                                         javax.inject.Provider<AppConfiguration> appConfigProvider,
                                                         javax.inject.Provider<ConfigurationView> configurationProvider,
                                                         javax.inject.Provider<RestorePurchasePresenter> restorerProvider,
                                                         javax.inject.Provider<TransactionCache> billingConnectorProvider,
                                                         javax.inject.Provider<AppNavigator> navigatorProvider,
                                                         javax.inject.Provider<PurchaseUpdateReceiver> preferencesProvider,
                                                         javax.inject.Provider<AppAccountChecker> signInManagerProvider) {
        return new ResideMenuPresenterFactory(componentProvider,
                readerProvider,
                appConfigProvider,
                configurationProvider,
                restorerProvider,
                billingConnectorProvider,
                navigatorProvider,
                preferencesProvider,
                signInManagerProvider);
    }
}
