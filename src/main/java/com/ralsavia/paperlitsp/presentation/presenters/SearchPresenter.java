/*
 * Drives a search screen over the publications supplied by HomeContract. loadIssues reads the
 * publication list and the current publication, shows a page selector only when there is more than
 * one, and marks the presenter loaded. search reads the query from the view and, when the network
 * is available, asks IssueDetailInteractor to fetch matches for the current publication. Results
 * come back through searchCallback, are mapped by SearchIssueFetcher, stored in the results view
 * model with the summed rank as position, and the loading UI is hidden; offline queries show an
 * empty list instead. attachViews and loadIssues must run before search, which needs searchView
 * and publication.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.view.View;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.PurchaseList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractor;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.paperlitsp.presentation.mapper.SearchIssueFetcher;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.PublicationDetailView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.SearchResultsViewModel;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.util.HttpClient;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter class for Search screens.
 */
public class SearchPresenter implements PresenterLifecycle {

    /**
     * The injected fields are package-visible so that SearchPresenterInjector can assign them
     * directly.
     */
    @Inject
    SearchIssueFetcher searchManager;
    @Inject
    IssueDetailInteractor issueRepository;
    @Inject
    TransactionCache billingService;
    @Inject
    IssueRepository publicationRepository;
    @Inject
    AnalyticsTracker analyticsTracker;
    @Inject
    HomeContract issueStore;

    private PublicationDetailView searchView;
    private SearchResultsViewModel resultsView;

    /**
     * Set by loadIssues; selectIssue indexes into it, so it must be non-null before selectIssue is
     * called.
     */
    private PublicationList issueCollection;
    /**
     * Its id scopes each search; loadIssues sets it and selectIssue replaces it.
     */
    private Publication publication;
    /**
     * Becomes true only once loadIssues finds a non-null collection, and is never reset.
     */
    private boolean loaded;

    public SearchPresenter() {
        // Injects the fields declared above
        ComponentInjector.inject(this);
    }

    @Override
    public void onAttach(Context context) {
        // A position above zero means earlier results with a positive rank sum exist, so the
        // loading UI is hidden again on reattach; resultsView must already be attached here.
        if (resultsView.getPosition() > 0) {
            finishLoading();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {
        // With searchView null, finishLoading and showError do nothing for callbacks that arrive
        // after detach. Any search after this passes a null callback.
        searchView = null;
        searchCallback = null;
    }

    /**
     * Attaches the view implementations to the presenter so that its inner logic can access them.
     *
     * @param searchView  the PublicationDetailView interface.
     * @param resultsView the search results view model.
     */
    public void attachViews(PublicationDetailView searchView, SearchResultsViewModel resultsView) {
        this.searchView = searchView;
        this.resultsView = resultsView;
    }

    /**
     * Initiates a search of the text taken from the associated view in the current publication.
     */
    public void search() {
        String searchText = searchView.getPublicationTitle();
        // An empty query does nothing at all, not even analytics tracking.
        if (!StringUtils.isEmpty(searchText)) {
            // A new HttpClient is made for each search and used only for the connectivity check
            // with the view's context.
            HttpClient httpClient = new HttpClient();
            Context context = searchView.getContext();
            boolean networkAvailable = httpClient.isNetworkAvailable(context);

            if (networkAvailable) {
                searchView.refreshDetails();
                searchView.showLoading();
                searchIssues(searchText);
            } else {
                // Offline, the results are cleared and the position becomes 0, then the loading UI
                // is hidden.
                showEmptyResults();
            }

            // Tracked once for each non-empty query, whether or not the network was available.
            analyticsTracker.trackNewsstandSearch(searchText);
        }
    }

    private void showEmptyResults() {
        showResults(Collections.<SearchIssueModel>emptyList());
        finishLoading();
    }

    private void searchIssues(String searchText) {
        String publicationId = publication.getPublicationId();
        // Results arrive through searchCallback rather than as a return value.
        issueRepository.fetch(publicationId, searchText, searchCallback);
    }

    private void showResults(List<SearchIssueModel> results) {
        resultsView.setResults(results);

        // The position is the sum of ranks, not the number of results: three results ranked 1, 2
        // and 4 give 7.
        int count = countIssues(results);
        resultsView.setPosition(count);
    }

    private void finishLoading() {
        if (searchView != null) {
            searchView.hideDetails();
            searchView.hideLoading();
        }
    }

    private void showError(ErrorMessageSource errorMessageSource) {
        if (searchView != null) {
            searchView.showMessage(errorMessageSource.getMessage());
        }
    }

    /**
     * The field initializer runs before the constructor body, so the callback exists as soon as
     * the presenter is built. onError only shows the message and leaves the loading UI as it is.
     */
    private IssueDetailInteractor.DetailCallback searchCallback = new IssueDetailInteractor.DetailCallback() {
        @Override
        public void onSuccess(PurchaseList purchases) {
            // The fetcher is given an empty string and null for its first and third arguments;
            // only the purchases vary.
            List<SearchIssueModel> results = searchManager.buildIssues("", purchases, null);
            showResults(results);
            finishLoading();
        }

        @Override
        public void onError(ErrorMessageSource errorMessageSource) {
            showError(errorMessageSource);
        }
    };

    private int countIssues(List<SearchIssueModel> results) {
        int sum = 0;
        for (SearchIssueModel result : results) {
            sum += result.getRank().intValue();
        }
        return sum;
    }

    public void loadIssues() {
        issueCollection = issueStore.getPublications();
        publication = issueStore.getPublication();

        if (issueCollection != null) {
            boolean multipleIssues = hasMultipleIssues();
            // The page selector is VISIBLE for two or more publications and GONE for zero or one.
            int visibility = multipleIssues ? View.VISIBLE : View.GONE;
            searchView.showPage(visibility);

            if (multipleIssues) {
                searchView.showPublicationInfo(issueCollection, publication);

                String currentId = publication.getPublicationId();
                // Selects the page of the current publication inside the list.
                int issuePosition = issueCollection.indexOfPublication(currentId);
                searchView.selectPage(issuePosition);
                searchView.showDetails();
            }

            loaded = true;
        }
    }

    private boolean hasMultipleIssues() {
        int issuesCount = issueCollection.getSize();
        return issuesCount > 1;
    }

    /**
     * Only swaps the publication that the next search uses; it neither reloads nor updates the
     * view.
     */
    public void selectIssue(int position) {
        publication = issueCollection.getPublication(position);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
