/*
 * Loads an issue's bundles in pages: the first run fetches the whole issue by id, and later runs
 * fetch from the next-page id that each response returns, merging each page into the held issue.
 * Two ResultCallback strategies do the network work and call back into this presenter. The
 * presenter keeps the shared state (issue id, loaded issue, next-page id, active strategy) and
 * posts every callback event to the main-thread runner. reset and clearIssue switch back to the
 * full load, and so does a different issue id passed to loadIssue.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

public class IssuePresenter implements IssueLoader {

    private final RalsaviaApi api;
    private final TaskExecutor dispatcher;
    private final TaskRunner mainThread;
    private boolean forceRefresh;
    private String issueId;
    private Callback callback;
    private BundleResponse issue;
    private String currentId;
    private ResultCallback refreshLoader;
    private ResultCallback fetchLoader;
    /**
     * Starts as the refresher; setCurrentId switches it to the fetcher, and reset switches it
     * back.
     */
    private ResultCallback activeLoader;

    public  IssuePresenter(RalsaviaApi api,
                           TaskExecutor dispatcher,
                           TaskRunner mainThread ) {
        this.api = api;
        this.dispatcher = dispatcher;
        this.mainThread = mainThread;
        refreshLoader = new IssueRefresher(this, api);
        activeLoader = refreshLoader;
        fetchLoader = new IssueFetcher(this, api);
    }

    public String getIssueId() {
        return issueId;
    }

    public String getCurrentId() {
        return currentId;
    }

    @Override
    public void loadIssue(Callback callback, String issueId, boolean forcedRefresh) {

        // The comparison ignores case, and a first load with no stored id never counts as
        // different; loading "A1" after "a1" keeps paging instead of reloading.
        if (isDifferentIssue(issueId)) {
            reset();
        }
        this.issueId = issueId;
        this.forceRefresh = forcedRefresh;
        this.callback = callback;
        dispatcher.execute(this);
    }

    @Override
    public void load(Callback callback) {
        // Repeats the last request with the stored issue id and force flag; before any loadIssue
        // these are null and false.
        loadIssue(callback, issueId, forceRefresh);
    }

    @Override
    public void reset() {
        activeLoader = refreshLoader;
    }

    private boolean isDifferentIssue(String issueId) {
        return this.issueId != null && !this.issueId.equalsIgnoreCase(issueId);
    }

    @Override
    public void run() {
        // Runs on the dispatcher; the active strategy decides between a full load and fetching the
        // next page.
        activeLoader.onResult(forceRefresh);
    }

    public void onIssueFetched(BundleResponse loadedIssue) {
        // Pages are merged into the issue held from the full load.
        if (issue != null) {
            issue.mergeBundles(loadedIssue);
        }
        // The lambda reads the issue field when it runs on the main thread, not when it is posted.
        mainThread.enqueue(() -> notifyLoad());
        checkChanged(loadedIssue);
        setCurrentId(loadedIssue.getNextPage());
    }

    private void notifyLoad() {
        callback.onUpdated(issue);
    }


    private void checkChanged(BundleResponse loadedIssue) {
        // A page whose timestamp differs from the held issue's tells the callback that a full
        // refresh is needed.
        if (!loadedIssue.getTimestamp().equals(issue.getTimestamp())) {
            notifyRefresh();
        }
    }

    private void notifyRefresh() {
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRefreshRequired();
                }
            }
        });
    }

    public void onIssueLoaded(final BundleResponse loadedIssue) {
        this.issue = loadedIssue;
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(issue);
            }
        });
        // Storing the next-page id also switches later runs to the fetcher, even when that id is
        // null; in that case the fetcher reports empty.
        setCurrentId(loadedIssue.getNextPage());
    }

    // once an id is known, later runs fetch from it instead of reloading
    private void setCurrentId(String currentId) {
        this.currentId = currentId;
        activeLoader = fetchLoader;
    }

    public void notifyError(final ErrorMessageSource errorMessage) {
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void clearIssue() {
        // Clearing also resets the strategy, so the next run fetches the issue afresh instead of a
        // page of the cleared one.
        this.issue = null;
        reset();
    }

    public void notifyEmpty() {
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
    }

}
