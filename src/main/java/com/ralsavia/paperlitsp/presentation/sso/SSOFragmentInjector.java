/*
 * Static setters that write the layout metrics, both presenters and the analytics tracker straight
 * into an SSOFragment's fields, one dependency per method. Each one only assigns, so a null
 * argument is stored as given and nothing is checked or ordered between calls.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class SSOFragmentInjector {

    public static void injectLayoutMetrics(SSOFragment object, LayoutMetrics layoutMetrics) {
        object.layoutMetrics = layoutMetrics;
    }

    public static void injectSsoPresenter(SSOFragment object, AppAccountChecker ssoPresenter) {
        object.ssoPresenter = ssoPresenter;
    }

    public static void injectAuthPresenter(SSOFragment object, LoginPresenter authPresenter) {
        object.authPresenter = authPresenter;
    }

    public static void injectAnalytics(SSOFragment object, AnalyticsTracker analytics) {
        object.analytics = analytics;
    }
}
