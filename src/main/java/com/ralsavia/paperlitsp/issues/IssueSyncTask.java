/*
 * Checks in the background whether a publication's issue list has changed and, if it has, asks the
 * issue store to signal that a refresh is required.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.io.IOException;

class IssueSyncTask implements Interactor {

    private final IssueListInteractor issueStore;
    private final RalsaviaApi api;
    private final TaskExecutor dispatcher;


    IssueSyncTask(IssueListInteractor issueStore,
                  RalsaviaApi ralsaviaSPApi,
                  TaskExecutor dispatcher) {
        this.issueStore = issueStore;
        api = ralsaviaSPApi;
        this.dispatcher = dispatcher;
    }

    public void schedule() {
        dispatcher.execute(this);
    }

    @Override
    public void run() {
        try {
            String publicationId = issueStore.getRequestedPublicationId();
            // Nothing is checked until the store has a requested publication id.
            if (publicationId != null) {
                IssueList list = api.fetchPublicationIssuesUncached(publicationId);
                String lastId = issueStore.getTimestamp();
                // The uncached list is compared with the store's timestamp; a null stored
                // timestamp always counts as changed.
                if(lastId == null || !lastId.equals(list.getTimestamp())) {
                    issueStore.notifyRefreshRequired();
                }
            }
        } catch (IOException | ApiException e) { }

    }
}
