package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.model.archive.IssueArchive;

public final class IssueDownloaderInjector {
    public static void setIssueRepository(final IssueDownloader param, IssueArchive issueRepository) {
        param.issueRepository = issueRepository;
    }

    public static void setApiClient(final IssueDownloader param, RalsaviaApi apiClient) {
        param.apiClient = apiClient;
    }
}
