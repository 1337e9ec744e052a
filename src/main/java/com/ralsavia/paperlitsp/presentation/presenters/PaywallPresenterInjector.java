package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;

public final class PaywallPresenterInjector {
    // Field injectors
    public static void injectAnalytics(PaywallPresenter instance, AppAccountChecker analytics) {
        instance.analytics = analytics;
    }

    public static void injectNavigator(PaywallPresenter instance, LoginPresenter navigator) {
        instance.navigator = navigator;
    }

    public static void injectPaywallRouter(PaywallPresenter instance,
            SubscriptionPresenter paywallRouter) {
        instance.paywallRouter = paywallRouter;
    }
}
