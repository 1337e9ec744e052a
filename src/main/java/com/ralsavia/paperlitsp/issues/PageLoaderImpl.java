/*
 * Coordinates paged loading of a channel's news items. Each load call stores its arguments and
 * queues this loader on the dispatcher, and run delegates to the active strategy. The index
 * strategy (PageFetcher) makes the first load, and its result stores the list and the next-page
 * id, which switches to the id strategy (PageListFetcher); pages from that strategy are merged
 * into the held list. Strategies call back into the package-private notify methods, which post to
 * the main-thread runner, and the fire methods skip delivery when no callback is set.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

public class PageLoaderImpl implements PageLoader {


    private final PageSyncTask syncTask;
    private final TaskRunner mainThread;
    private final TaskExecutor dispatcher;

    private Callback callback;
    private int pageIndex;
    private boolean forced;
    private String currentId;
    private PageLoadCallback pageByIndexLoader;
    private PageLoadCallback pageListLoader;
    private PageLoadCallback activeLoader;
    /**
     * The list built so far. It is null before the first load and after cancelLoad, and the next
     * update is then treated as a first load.
     */
    private NewsItemList pageList;

    public PageLoaderImpl(RalsaviaApi api, TaskExecutor dispatcher, TaskRunner mainThread) {

        this.dispatcher = dispatcher;
        this.mainThread = mainThread;
        this.pageByIndexLoader = new PageFetcher(this, api);
        this.activeLoader = pageByIndexLoader;
        this.pageListLoader = new PageListFetcher(this, api);
        this.syncTask = new PageSyncTask(this, api, dispatcher);

    }

    public void loadPageForced(int pageId, Callback callback, boolean forced) {
        this.pageIndex = pageId;
        this.callback = callback;
        this.forced = forced;
        dispatcher.execute(this);
    }

    public void loadPage(int pageId, Callback callback) {
        // Reuses the force flag from the previous call, or false if there was none.
        loadPageForced(pageId, callback, forced);
    }

    @Override
    public void reset() {
        // Only the strategy is reset; the held list and next-page id stay until the next load
        // replaces them.
        activeLoader = this.pageByIndexLoader;
    }

    public String getCurrentId() {
        return currentId;
    }

    // once an id is known, later runs fetch from it instead of by page index
    private void setCurrentId(String currentId) {
        this.currentId = currentId;
        activeLoader = pageListLoader;
    }

    public  void notifyError(
            ErrorMessageSource errorMessage) {
        mainThread.enqueue(() -> this.fireError(errorMessage));
    }

    private void fireError(ErrorMessageSource errorMessage) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }

    @Override
    public void run() {
        activeLoader.loadPage(pageIndex, forced);
    }

    void notifyNoFeeds() {
        mainThread.enqueue(() -> this.fireNoFeeds());
    }

    private void fireNoFeeds() {
        if (callback != null) {
            callback.onNoFeeds();
        }
    }

    void notifyEmpty() {
        mainThread.enqueue(() -> this.fireEmpty());
    }

    private void fireEmpty() {
        if (callback != null) {
            callback.onEmpty();
        }
    }

    void notifyLoaded(NewsItemList pageList) {
        this.pageList = pageList;
        mainThread.enqueue(() -> this.fireLoaded());
        // The id is stored after posting. The switch to paging by id happens even when the next id
        // is null, and the next run then reports empty.
        setCurrentId(pageList.getNextPage());
    }

    private void fireLoaded() {
        if (callback != null) {
            callback.onLoaded(pageList);
        }
    }

    void notifyUpdated(NewsItemList list) {
        // An update with no held list, as after cancelLoad, becomes a full load instead of a
        // merge.
        if (pageList == null) {
            notifyLoaded(list);
            return;
        }
        pageList.mergeItems(list);
        mainThread.enqueue(() -> this.fireUpdated());
        // Compares the new page's timestamp with the held list's timestamp after the merge; a
        // mismatch posts a refresh request.
        checkIdChanged(list);
        setCurrentId(list.getNextPage());
    }

    private void fireUpdated() {
        if (callback != null) {
            callback.onUpdated(pageList);
        }
    }

    private void checkIdChanged(NewsItemList list) {
        if (!list.getTimestamp().equals(getTimestamp())) {
            notifyRefreshRequired();
        }
    }

    @Override
    public String getTimestamp() {
        // With no list held, "0" is returned, so the sync task treats any server timestamp other
        // than "0" as a change.
        return pageList == null ? "0" : pageList.getTimestamp();
    }

    int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void startSync() {
        syncTask.schedule();
    }

    @Override
    public void notifyRefreshRequired() {
        mainThread.enqueue(() -> this.fireRefreshRequired());
    }

    private void fireRefreshRequired() {
        if (callback != null) {
            callback.onRefreshRequired();
        }
    }

    @Override
    public void cancelLoad() {
        // Only drops the held list; a run already queued still executes, and its result arrives as
        // a fresh load.
        this.pageList = null;
    }
}
