/*
 * Static setters that fill AppNavigator's package-private fields after construction;
 * AppNavigatorFactory calls each of them once per instance. They assign without any check, so
 * passing null leaves that field null.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class AppNavigatorInjector {
    public static void injectAnalytics(AppNavigator instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void injectApi(AppNavigator instance, RalsaviaApi api) {
        instance.api = api;
    }

    public static void injectApp(AppNavigator instance, SPApplication app) {
        instance.app = app;
    }

    public static void injectConfig(AppNavigator instance, AppConfiguration config) {
        instance.config = config;
    }

    public static void injectIssueStateUpdater(AppNavigator instance, IssueStateUpdater issueStateUpdater) {
        instance.issueStateUpdater = issueStateUpdater;
    }

    public static void injectTransactionSource(AppNavigator instance, TransactionCache transactionSource) {
        instance.transactionSource = transactionSource;
    }
}
