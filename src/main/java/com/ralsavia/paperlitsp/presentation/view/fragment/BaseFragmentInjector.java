/*
 * Static setters that assign BaseFragment's package-private injected fields directly, one service
 * per call, which only works from inside this package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;

public final class BaseFragmentInjector {
    public static void setAnalytics(BaseFragment injectable, AnalyticsTracker service) {
        injectable.analytics = service;
    }

    public static void setIssueActions(BaseFragment injectable, IssueActions service) {
        injectable.issueActions = service;
    }
}
