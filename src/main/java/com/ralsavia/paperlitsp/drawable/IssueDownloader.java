/*
 * Starts an IssueDownloadTask built from the issue archive and API client, which ComponentInjector
 * or IssueDownloaderInjector must set before downloadIssue is called.
 */
package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.archive.IssueDownloadTask;

public class IssueDownloader {
    IssueArchive issueArchive;
    RalsaviaApi apiClient;

    public IssueDownloader() { ComponentInjector.inject(this); }

    public void downloadIssue() {
        new IssueDownloadTask(issueArchive, apiClient).start();
    }
}
