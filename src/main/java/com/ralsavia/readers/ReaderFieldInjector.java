/*
 * Static setters that write collaborators into BaseReaderActivity's non-private fields so code
 * outside the activity can supply them. Each setter assigns exactly one field with no null check,
 * and a later call replaces the earlier value.
 */
package com.ralsavia.readers;

import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;

public final class ReaderFieldInjector {

    public static void setIssueDataModel(
            BaseReaderActivity target,
            ThemeColorSource issueDataModel) {
        target.issueDataModel = issueDataModel;
    }

    public static void setIssueActionListener(
            BaseReaderActivity activity,
            IssueActionListener issueActionListener) {
        activity.issueActionListener = issueActionListener;
    }

    public static void setIssueActions(BaseReaderActivity activity, IssueActions actions) {
        activity.issueActions = actions;
    }

    public static void setToolbarProvider(BaseReaderActivity target,
            MenuBuilderFactory toolbarProvider) {
        target.toolbarProvider = toolbarProvider;
    }

    public static void setLinkHandler(BaseReaderActivity activity, LinkHandler handler) {
        activity.linkHandler = handler;
    }

    public static void setAnalyticsTracker(BaseReaderActivity activity, AnalyticsTracker store) {
        activity.analyticsTracker = store;

    }
}
