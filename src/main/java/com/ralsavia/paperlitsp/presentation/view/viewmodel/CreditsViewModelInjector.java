/*
 * Writes dependencies straight into a CreditsViewModel's fields through static setters, so outside
 * code can supply its bitmap loader, Android context and app configuration; each call replaces one
 * field.
 */
package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

/**
 * Works only because CreditsViewModel, in this same package, leaves these fields non-private.
 */
public final class CreditsViewModelInjector {
    public static void setBitmapDrawableLoader(CreditsViewModel viewModel, BitmapDrawableLoader bitmapLoader) {
        viewModel.bitmapLoader = bitmapLoader;
    }

    public static void setContext(CreditsViewModel viewModel, Context context) {
        viewModel.context = context;
    }

    public static void setConfiguration(CreditsViewModel viewModel, AppConfiguration configuration) {
        viewModel.configuration = configuration;
    }
}
