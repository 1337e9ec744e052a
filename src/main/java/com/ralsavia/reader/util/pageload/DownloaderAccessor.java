package com.ralsavia.reader.util.pageload;

import com.ralsavia.reader.analytics.AnalyticsTracker;

/**
* This class helps set the analytics reporter of an IssueDownloader.
*/
public final class DownloaderAccessor {
    public static void setReporter(IssueDownloader downloader, AnalyticsTracker reporter) {
        downloader.reporter = reporter;
    }
}
