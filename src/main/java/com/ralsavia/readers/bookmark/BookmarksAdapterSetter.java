/*
 * Assigns the injectable collaborators of a BookmarksAdapter: the issue opener, analytics tracker,
 * app configuration and reader configuration, with one static method per field. No checks are
 * made, so any value passed, null included, is stored as is. The adapter reads appConfig inside
 * its constructor right after ReaderInjector runs, so that field must be filled by then.
 */
package com.ralsavia.readers.bookmark;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;

/**
 * Setter for BookmarksAdapter
 */

public final class BookmarksAdapterSetter {

    public static void setIssueOpener(BookmarksAdapter instance, IssueActions value) {
        instance.issueOpener = value;
    }

    public static void setAnalytics(BookmarksAdapter instance, AnalyticsTracker value) {
        instance.analytics = value;
    }

    public static void setAppConfig(BookmarksAdapter instance, AppConfiguration value) {
        instance.appConfig = value;
    }

    public static void setReaderConfig(BookmarksAdapter instance, ConfigurationView value) {
        instance.readerConfig = value;
    }
}
