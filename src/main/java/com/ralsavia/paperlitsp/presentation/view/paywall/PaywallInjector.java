package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.PaywallPresenter;

public final class PaywallInjector {

    public static void injectPresenter(PaywallDialogFragment fragment, PaywallPresenter presenter) {
        fragment.presenter = presenter;
    }

    public static void injectConfiguration(PaywallDialogFragment fragment, ConfigurationView configuration) {
        fragment.configuration = configuration;
    }

}
