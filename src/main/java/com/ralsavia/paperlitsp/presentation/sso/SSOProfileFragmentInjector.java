/*
 * Static setters that fill the profile fragment's image loader, configuration, drawable loader and
 * subscription presenter fields by direct assignment. Each setter only stores its argument;
 * nothing here checks for null or that all four were set before the fragment uses them.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

public final class SSOProfileFragmentInjector {

    public static void injectImageLoader(SSOProfileFragment object, ImageLoader imageLoader) {
        object.imageLoader = imageLoader;
    }

    public static void injectConfiguration(SSOProfileFragment object, AppConfiguration configuration) {
        object.configuration = configuration;
    }

    public static void injectUtilities(SSOProfileFragment object, BitmapDrawableLoader utilities) {
        object.utilities = utilities;
    }

    public static void injectBillingPresenter(SSOProfileFragment object, SubscriptionPresenter billingPresenter) {
        object.billingPresenter = billingPresenter;
    }
}
