/*
 * Provides one static setter for each @Inject field of SearchPresenter, assigning the dependency
 * straight into the package-visible field. This works because both classes share a package.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.SearchIssueFetcher;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class SearchPresenterInjector {

    /**
     * Each setter overwrites the field with no checks, so a call after construction replaces
     * whatever ComponentInjector.inject set.
     */
    public static void injectSearchManager(SearchPresenter presenter, SearchIssueFetcher searchManager) {
        presenter.searchManager = searchManager;
    }

    public static void injectIssueRepository(SearchPresenter presenter, IssueDetailInteractor issueRepository) {
        presenter.issueRepository = issueRepository;
    }

    public static void injectBillingService(SearchPresenter presenter, TransactionCache billingService) {
        presenter.billingService = billingService;
    }

    public static void injectPublicationRepository(SearchPresenter presenter, IssueRepository publicationRepository) {
        presenter.publicationRepository = publicationRepository;
    }

    public static void injectAnalyticsTracker(SearchPresenter presenter, AnalyticsTracker analyticsTracker) {
        presenter.analyticsTracker = analyticsTracker;
    }

    public static void injectIssueStore(SearchPresenter presenter, HomeContract issueStore) {
        presenter.issueStore = issueStore;
    }
}
