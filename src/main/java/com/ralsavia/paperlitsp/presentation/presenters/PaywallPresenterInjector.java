/*
 * Static setters that write PaywallPresenter's non-private collaborator fields, used by
 * PaywallPresenterFactory right after construction. Each method assigns exactly one field.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;

public final class PaywallPresenterInjector {
    // Field injectors
    public static void injectAppAccountChecker(PaywallPresenter instance, AppAccountChecker appAccountChecker) {
        instance.appAccountChecker = appAccountChecker;
    }

    public static void injectNavigator(PaywallPresenter instance, LoginPresenter navigator) {
        instance.navigator = navigator;
    }

    public static void injectSubscriptionPresenter(PaywallPresenter instance,
            SubscriptionPresenter subscriptionPresenter) {
        // Must be set before onAttach, onPause or onDetach, which call this presenter without a
        // null check.
        instance.subscriptionPresenter = subscriptionPresenter;
    }
}
