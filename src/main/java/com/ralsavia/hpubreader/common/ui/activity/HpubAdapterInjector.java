/*
 * Assigns dependencies into the fields of a ReaderActivity, with one static overload per
 * dependency type. Each overload stores its argument in exactly one field, with no checks. Until
 * its overload is called, a field keeps whatever value it already had, and a later call replaces
 * that value.
 */
package com.ralsavia.hpubreader.common.ui.activity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.util.IssueActionListener;

public final class HpubAdapterInjector {
    /**
     * Java picks among these overloads at compile time by the declared type of the second
     * argument. An argument whose declared type implements two parameter types, for example both
     * LinkHandler and IssueActions, needs a cast to compile.
     */
    public static void inject(ReaderActivity instance, FavoriteStore pageBookmarks) {
        instance.pageBookmarks = pageBookmarks;
    }

    public static void inject(ReaderActivity instance, IssueTask loader) {
        instance.issueLoader = loader;
    }

    public static void inject(ReaderActivity instance, IssueActionListener controller) {
        instance.readerController = controller;
    }

    public static void inject(ReaderActivity instance, IssueArchive archiveIssue) {
        instance.issueSaver = archiveIssue;
    }

    public static void inject(ReaderActivity instance, IssueActions issueActions) {
        instance.issueActions = issueActions;
    }

    public static void inject(ReaderActivity instance, AppConfiguration commandProvider) {
        instance.commandProvider = commandProvider;
    }

    public static void inject(ReaderActivity instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void inject(ReaderActivity instance, LinkHandler toolbarCommandHandler) {
        instance.toolbarCommandHandler = toolbarCommandHandler;
    }

    public static void inject(ReaderActivity instance, RestartingExecutor executor) {
        instance.executor = executor;
    }
}
