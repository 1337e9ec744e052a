/*
 * Adapts a repository issue-list callback for requests that load more issues after those already
 * held. onProgress records the caller's callback, then either reports onStarted at once when no
 * issue is loaded yet, or asks the repository for further issues with this object as the receiver.
 * The repository's replies are forwarded to the recorded callback. Only appends are accepted: a
 * reply that would initialise the list throws.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

class ArchivedIssuesCallback implements  IssueRepository.IssueListCallback, ProgressListener {


    private final IssueListInteractorImpl issueStore;
    private final IssueRepository repository;
    /**
     * Set by each onProgress call and read by every forwarded reply, so a reply that arrives
     * before onProgress has run has nowhere to go; a later onProgress replaces it.
     */
    private IssueRepository.IssueListCallback callback;


    public ArchivedIssuesCallback(IssueListInteractorImpl issueListStore,
                                  IssueRepository issueRepositoryImpl) {
        issueStore = issueListStore;
        repository = issueRepositoryImpl;
    }

    @Override
    public void onProgress(String publicationId, IssueRepository.IssueListCallback callback) {

        this.callback = callback;

        // With no loaded issue id there is nothing to fetch more after, so the caller only sees
        // onStarted.
        String issueId = issueStore.getLoadedIssueId();
        if (issueId == null) {
            callback.onStarted();
        } else {
            repository.fetchMoreIssues(publicationId, issueId, this);
        }

    }

    @Override
    public void onError(ErrorMessageSource errorMessageSource) {
        callback.onError(errorMessageSource);
    }

    @Override
    public void onIssuesLoaded(String publicationId, IssueList list, List<PPArchivedIssue> variants) {
        // A more-issues request may only extend an existing list, so a full load arriving here is
        // rejected with an exception.
        throw new IllegalArgumentException("More Issues Api Request cannot initialize the list of issues");
    }

    @Override
    public void onIssuesUpdated(String publicationId, IssueList list, List<PPArchivedIssue> variants) {
        callback.onIssuesUpdated(publicationId, list, variants);
    }

    @Override
    public void onStarted() {
        callback.onStarted();
    }
}
