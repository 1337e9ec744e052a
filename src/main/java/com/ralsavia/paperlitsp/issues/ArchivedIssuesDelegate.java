/*
 * Forwards an issue-list fetch to a wrapped IssueRepository and passes its results on to the
 * caller's callback. onProgress stores the caller's callback and then asks the repository to fetch
 * issues for the publication, with this object as the listener. Errors, loaded lists and updated
 * lists coming back from the repository are each handed to the stored callback.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

class ArchivedIssuesDelegate implements IssueRepository.IssueListCallback, ProgressListener {


    private final IssueRepository delegate;
    /**
     * Holds only the latest callback, so a second onProgress replaces it and later results of an
     * earlier fetch go to the newer callback.
     */
    private IssueRepository.IssueListCallback callback;



    public ArchivedIssuesDelegate(IssueRepository repository) {
        this.delegate = repository;
    }

    @Override
    public void onProgress(String publicationId, IssueRepository.IssueListCallback callback) {

        // Stored before the fetch starts, so a repository that answers at once already finds the
        // callback.
        this.callback = callback;

        // With no repository nothing is fetched, and the stored callback never hears back.
        if (delegate != null) {
            delegate.fetchIssues(publicationId, this);
        }

    }

    @Override
    public void onError(ErrorMessageSource errorMessageSource) {
        if (callback != null) {
            callback.onError(errorMessageSource);
        }
    }

    @Override
    public void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> images) {
        if (callback != null) {
            callback.onIssuesLoaded(publicationId, issueList, images);
        }
    }

    @Override
    public void onIssuesUpdated(String publicationId, IssueList issueList, List<PPArchivedIssue> images) {
        if (callback != null) {
            callback.onIssuesUpdated(publicationId, issueList, images);
        }
    }

    @Override
    public void onStarted() {
        // Every call to onStarted throws here.
        throw new IllegalArgumentException("First Issues Api Request cannot onPublicationListUpdateRequired the list of issues");
    }

}
