/*
 * Static setters that each write one collaborator directly into a field of a given CustomToolbar,
 * so code outside the class can supply its dependencies.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

/**
 * No state of its own: each method assigns one field and returns, so the calls may come in any
 * order, and a repeated call replaces the earlier value.
 */
public final class CustomToolbarInjector {

    /**
     * The argument is stored as given, with no null check, as in the other setters; a null
     * instance throws NullPointerException on the assignment.
     */
    public static void setImageLoader(final CustomToolbar instance, ImageLoader _utilsHelper) {
        instance.imageLoader = _utilsHelper;
    }

    public static void setSettingsSource(final CustomToolbar instance, ConfigurationView _configuration) {
        instance.settingsSource = _configuration;
    }

    public static void setImageCache(final CustomToolbar instance, BitmapDrawableLoader _readerUtil) {
        instance.imageCache = _readerUtil;
    }

    public static void setLayoutMetrics(final CustomToolbar instance, LayoutMetrics _presenter) {
        instance.layoutMetrics = _presenter;
    }

    public static void setModel(final CustomToolbar instance, ThemeColorSource _model) {
        instance.model = _model;
    }

    public static void setAppConfig(final CustomToolbar instance, AppConfiguration _featureFlags) {
        instance.appConfig = _featureFlags;
    }
}
