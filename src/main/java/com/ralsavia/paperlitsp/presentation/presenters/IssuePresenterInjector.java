/*
 * Static setters that put collaborators into an IssuePresenter after it has been built. Each
 * method writes one field on the given instance and does nothing else. This only works because
 * those fields can be reached from this package.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;

public final class IssuePresenterInjector {
    // Field injectors
    public static void injectIssueFetcher(IssuePresenter instance, IssueFetcher issueFetcher) {
        instance.issueFetcher = issueFetcher;
    }

    public static void injectListener(IssuePresenter instance, IssueActionHandler listener) {
        instance.listener = listener;
    }

    public static void injectIssueService(IssuePresenter instance, IssueListInteractor issueService) {
        instance.issueService = issueService;
    }

    public static void injectPurchaseService(IssuePresenter instance,
            TransactionCache purchaseService) {
        instance.purchaseService = purchaseService;
    }

    public static void injectConfiguration(IssuePresenter instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void injectApiClient(IssuePresenter instance, RalsaviaApi apiClient) {
        instance.apiClient = apiClient;
    }

    /**
     * Like the other setters, this can be called again to replace the executor the presenter
     * holds.
     */
    public static void injectExecutor(IssuePresenter instance,
            RestartingExecutor executor) {
        instance.executor = executor;
    }
}
