/*
 * Static setters that write a font provider and a configuration view straight into a
 * FeedDetailsFragment's fields, so code in this package can supply both after the fragment is
 * constructed.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.support.FontProvider;

public final class FeedDetailsFragmentFieldSetter {
    public static void setFontProvider(final FeedDetailsFragment instance, final FontProvider coreHelper) {
        instance.fontProvider = coreHelper;
    }

    public static void setThemeManager(final FeedDetailsFragment instance, final ConfigurationView configuration) {
        instance.themeManager = configuration;
    }
}
