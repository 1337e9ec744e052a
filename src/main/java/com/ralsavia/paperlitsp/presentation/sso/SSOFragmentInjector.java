package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class SSOFragmentInjector {

    public static void injectLayoutMetrics(SSOFragment object, LayoutMetrics layoutMetrics) {
        object.layoutMetrics = layoutMetrics;
    }

    public static void injectModel(SSOFragment object, AppAccountChecker ssoPresenter) {
        object.ssoPresenter = ssoPresenter;
    }

    public static void injectNavigator(SSOFragment object, LoginPresenter authPresenter) {
        object.authPresenter = authPresenter;
    }

    public static void injectEventBus(SSOFragment object, AnalyticsTracker analytics) {
        object.analytics = analytics;
    }
}
