/*
 * Static setters that fill a NewstandTabbedContainerFragment's dependencies: layout metrics, home
 * presenter contract, configuration view, local broadcast manager, app configuration and layout
 * helper. Each is a single field assignment with no checks.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;

public final class NewstandTabbedContainerFragmentFieldSetter {
    public static void setPresentationHelper(final NewstandTabbedContainerFragment instance, final LayoutMetrics c) {
        instance.presentationHelper = c;
    }

    public static void setPresenter(final NewstandTabbedContainerFragment instance, final HomeContract d) {
        instance.presenter = d;
    }

    /**
     * Here settings holds the ConfigurationView, the reverse of the pairing used in the other
     * field setters.
     */
    public static void setSettings(final NewstandTabbedContainerFragment instance, final ConfigurationView e) {
        instance.settings = e;
    }

    public static void setBroadcastManager(final NewstandTabbedContainerFragment instance, final LocalBroadcastManager f) {
        instance.localBroadcastManager = f;
    }

    /**
     * The AppConfiguration goes into the field named configuration.
     */
    public static void setConfiguration(final NewstandTabbedContainerFragment instance, final AppConfiguration g) {
        instance.configuration = g;
    }

    public static void setLayoutHelper(final NewstandTabbedContainerFragment instance, final LayoutHelper h) {
        instance.layoutHelper = h;
    }
}
