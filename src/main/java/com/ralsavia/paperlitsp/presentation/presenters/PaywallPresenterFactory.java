/*
 * Dagger-style factory that builds a new PaywallPresenter on each get call. It passes four
 * provided values to the constructor, then sets the other three fields through
 * PaywallPresenterInjector, so the presenter is fully filled before it is returned.
 * analyticsProvider supplies the AppAccountChecker, navigatorProvider the LoginPresenter and
 * paywallRouterProvider the SubscriptionPresenter. No view is attached here; callers must still
 * call attachView.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaywallPresenterFactory implements Factory<PaywallPresenter> {
    private final Provider<AppConfiguration> configurationProvider;

    private final Provider<ConfigurationView> paywallConfigProvider;

    private final Provider<AnalyticsTracker> readerProvider;

    private final Provider<IssueActions> sessionProvider;

    /**
     * Supplies the AppAccountChecker, despite its name.
     */
    private final Provider<AppAccountChecker> analyticsProvider;

    private final Provider<LoginPresenter> navigatorProvider;

    /**
     * Supplies the SubscriptionPresenter that onAttach, onPause and onDetach later forward to.
     */
    private final Provider<SubscriptionPresenter> paywallRouterProvider;

    public PaywallPresenterFactory(Provider<AppConfiguration> configurationProvider,
                                   Provider<ConfigurationView> paywallConfigProvider, Provider<AnalyticsTracker> readerProvider,
                                   Provider<IssueActions> sessionProvider, Provider<AppAccountChecker> analyticsProvider,
                                   Provider<LoginPresenter> navigatorProvider,
                                   Provider<SubscriptionPresenter> paywallRouterProvider) {
        this.configurationProvider = configurationProvider;
        this.paywallConfigProvider = paywallConfigProvider;
        this.readerProvider = readerProvider;
        this.sessionProvider = sessionProvider;
        this.analyticsProvider = analyticsProvider;
        this.navigatorProvider = navigatorProvider;
        this.paywallRouterProvider = paywallRouterProvider;
    }

    @Override
    public PaywallPresenter get() {
        return createPresenter();
    }

    public PaywallPresenter createPresenter() {
        // Constructor arguments come first; the injected fields are set afterwards, before the
        // instance is returned.
        PaywallPresenter instance = new PaywallPresenter(configurationProvider.get(), paywallConfigProvider.get(), readerProvider.get(), sessionProvider.get());
        PaywallPresenterInjector.injectAppAccountChecker(instance, analyticsProvider.get());
        PaywallPresenterInjector.injectNavigator(instance, navigatorProvider.get());
        PaywallPresenterInjector.injectSubscriptionPresenter(instance, paywallRouterProvider.get());
        return instance;
    }

    /**
     * Static entry point that only wraps the seven providers; nothing is fetched until get is
     * called.
     */
    public static PaywallPresenterFactory create(Provider<AppConfiguration> configurationProvider,
                                                 Provider<ConfigurationView> paywallConfigProvider, Provider<AnalyticsTracker> readerProvider,
                                                 Provider<IssueActions> sessionProvider, Provider<AppAccountChecker> analyticsProvider,
                                                 Provider<LoginPresenter> navigatorProvider,
                                                 Provider<SubscriptionPresenter> paywallRouterProvider) {
        return new PaywallPresenterFactory(configurationProvider, paywallConfigProvider, readerProvider, sessionProvider, analyticsProvider, navigatorProvider, paywallRouterProvider);
    }
}
