/*
 * Static setters that fill injectable fields: a presenter and a configuration on
 * PaywallDialogFragment, and an analytics tracker and a configuration listener on
 * SinglePurchaseView.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.PaywallPresenter;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class PaywallInjector {

    public static void injectPresenter(PaywallDialogFragment fragment, PaywallPresenter presenter) {
        // Assigns the package-visible field directly with no null check, so the fragment holds
        // whatever was passed.
        fragment.presenter = presenter;
    }

    public static void injectConfiguration(PaywallDialogFragment fragment, ConfigurationView configuration) {
        fragment.configuration = configuration;
    }

    public static void setAnalytics(SinglePurchaseView instance, AnalyticsTracker parameter) {
        instance.analytics = parameter;
    }

    public static void setLiveConfigurationListener(SinglePurchaseView instance, ConfigurationView parameter) {
        instance.liveConfigurationListener = parameter;
    }

}
