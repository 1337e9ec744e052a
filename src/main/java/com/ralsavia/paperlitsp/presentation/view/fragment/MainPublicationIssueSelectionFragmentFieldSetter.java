/*
 * Static setters that fill a MainPublicationIssueSelectionFragment's dependencies from outside the
 * fragment, one assignment per method and no checks. They cover the issue presenter, configuration
 * view, layout metrics, issue navigation actions, transaction cache, API client, layout helper,
 * issue state updater, app configuration, task executor, issue archive and an Android Context.
 * Some setter names differ from the fields they write, and two configuration types are kept apart:
 * ConfigurationView goes into configuration, while AppConfiguration goes into appConfiguration.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.model.archive.IssueArchive;

public final class MainPublicationIssueSelectionFragmentFieldSetter {
    public static void setPresenter(final MainPublicationIssueSelectionFragment instance, final IssuePresenter issuePresenter) {
        instance.issuePresenter = issuePresenter;
    }

    public static void setConfiguration(final MainPublicationIssueSelectionFragment instance, final ConfigurationView configuration) {
        instance.configuration = configuration;
    }

    /**
     * A LayoutMetrics instance is stored as templateHelper.
     */
    public static void setTemplateHelper(final MainPublicationIssueSelectionFragment instance, final LayoutMetrics d) {
        instance.templateHelper = d;
    }

    /**
     * The navigator field takes IssueActions, not the NavigationHandler type used by
     * FeedFragment's navigator.
     */
    public static void setNavigator(final MainPublicationIssueSelectionFragment instance, final IssueActions e) {
        instance.navigator = e;
    }

    public static void setBillingService(final MainPublicationIssueSelectionFragment instance, final TransactionCache f) {
        instance.billingService = f;
    }

    /**
     * Writes apiService, although the setter is named after an API client.
     */
    public static void setApiClient(final MainPublicationIssueSelectionFragment instance, final RalsaviaApi g) {
        instance.apiService = g;
    }

    /**
     * A LayoutHelper is stored as connectionHelper.
     */
    public static void setConnectionHelper(final MainPublicationIssueSelectionFragment instance, final LayoutHelper h) {
        instance.connectionHelper = h;
    }

    public static void setIssueStateUpdater(final MainPublicationIssueSelectionFragment instance, final IssueStateUpdater i) {
        instance.issueStateUpdater = i;
    }

    /**
     * Writes appConfiguration, not the configuration field set by setConfiguration.
     */
    public static void setSettings(final MainPublicationIssueSelectionFragment instance, final AppConfiguration j) {
        instance.appConfiguration = j;
    }

    public static void setTaskExecutor(final MainPublicationIssueSelectionFragment instance, final TaskExecutor k) {
        instance.taskExecutor = k;
    }

    public static void setIssueArchive(final MainPublicationIssueSelectionFragment instance, final IssueArchive q) {
        instance.issueArchive = q;
    }

    /**
     * The fragment keeps whatever Context it is given here, so it holds a reference to that
     * Context.
     */
    public static void setContext(final MainPublicationIssueSelectionFragment instance, final Context r) {
        instance.context = r;
    }
}
