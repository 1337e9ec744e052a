/*
 * Static setters that assign the package-private dependencies of an IssueDownloader from outside
 * it, one field per method, without any null check.
 */
package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.model.archive.IssueArchive;

public final class IssueDownloaderInjector {
    public static void setIssueArchive(final IssueDownloader param, IssueArchive issueArchive) {
        param.issueArchive = issueArchive;
    }

    public static void setApiClient(final IssueDownloader param, RalsaviaApi apiClient) {
        param.apiClient = apiClient;
    }
}
