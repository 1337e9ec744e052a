/*
 * Loads a paged publication list by acting as the page callback for a paging driver. Each page
 * comes from the API and is merged into one accumulated PublicationList, which is handed to the
 * Callback when onEmpty is called. The first non-null page becomes the accumulator and later pages
 * are appended to it in delivery order. Errors go straight to the Callback's failure method.
 */
package com.ralsavia.paperlitsp.issue.load;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.paging.PageCallback;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

public class IssueLoader implements PageCallback {

    private final RalsaviaApi api;
    private final Callback callback;
    /**
     * Accumulated result. It is null until the first non-null page arrives, and is still null at
     * onEmpty if no page produced data, so onIssueLoaded can receive null.
     */
    private PublicationList issue;

    public IssueLoader(Callback callback, RalsaviaApi api) {
        this.callback = callback;
        this.api = api;
    }

    public PublicationList fetchIssue(int page) throws IOException, ApiException {
        return api.fetchPublications(page);
    }

    public void mergeIssue(PublicationList issue, int page, int totalPages, int loadedPages) {
        // A null page is skipped, so it leaves the accumulator unchanged.
        if (issue != null) {
            if (this.issue == null) {
                this.issue = issue;
            } else {
                this.issue.addPublications(issue);
            }
        }
    }

    @Override
    public void onPageLoaded(JsonDataObject loaded, int page, int totalPages, int loadedPages) {
        // The cast relies on the driver passing back what fetchPage returned, which here is always
        // a PublicationList.
        mergeIssue((PublicationList) loaded, page, totalPages, loadedPages);
    }

    @Override
    public JsonDataObject fetchPage(int page) throws IOException, ApiException {
        return fetchIssue(page);
    }

    @Override
    public void onEmpty() {
        if (callback != null) {
            callback.onIssueLoaded(issue);
        }
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onLoadFailed(e);
        }
    }

    public interface Callback {
        void onLoadFailed(Exception error);
        void onIssueLoaded(PublicationList issue);
    }
}
