/*
 * Static setters that let outside code fill a FeedFragment's dependencies: the issue list
 * presenter, navigation handler, app configuration, configuration view and layout helper. Each one
 * stores its argument directly in the matching fragment field with no null check or other logic.
 * The fields must not be private, because this class writes them from the same package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.presentation.presenters.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;

public final class FeedFragmentFieldSetter {
    public static void setPresenter(final FeedFragment instance, final IssueListPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setNavigator(final FeedFragment instance, final NavigationHandler navigator) {
        instance.navigator = navigator;
    }

    public static void setSettings(final FeedFragment instance, final AppConfiguration appSettings) {
        instance.appSettings = appSettings;
    }

    /**
     * The configuration view lands in the field named themeManager, not in a field named after its
     * type.
     */
    public static void setThemeManager(final FeedFragment instance, final ConfigurationView configuration) {
        instance.themeManager = configuration;
    }

    /**
     * A LayoutHelper is stored as the fragment's refreshNotifier.
     */
    public static void setRefreshNotifier(final FeedFragment instance, final LayoutHelper refreshNotifier) {
        instance.refreshNotifier = refreshNotifier;
    }
}
