/*
 * Loads pages on a thread pool and reports each page, the finish or an error to a PageCallback.
 * start must run before execute, since it creates the executor and queues a FirstPageTask. Each
 * onResult passes the page with the current completed and total counts to the callback.
 * scheduleNext then either finishes, calling onEmpty and shutting the pool down, or runs the next
 * task from pendingCalls. Totals, pending tasks and completion counts come from outside through
 * the setters and incrementCompleted.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.api.paging.FirstPageTask;
import com.ralsavia.paperlitcore.api.paging.PageCallback;
import com.ralsavia.paperlitcore.api.paging.PageTask;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PaginatedApiCaller<ApiCallResultType extends JsonDataObject> {

    /**
     * Shared across pool threads and compared against totalCount in scheduleNext.
     */
    private volatile AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Stays 0 until setTotalCount is called; at 0 the first scheduleNext already counts as done,
     * since any completed count is at least 0.
     */
    private int totalCount = 0;
    private PageCallback<ApiCallResultType> callback;

    private static final int processors = Runtime.getRuntime().availableProcessors();
    /**
     * Core and max sizes are equal, e.g. 4 processors give 12 threads. With the unbounded queue
     * the pool never grows past the core size.
     */
    private static final int corePoolSize = 3 * processors;
    private static final int maxPoolSize = 3 * processors;
    private ThreadPoolExecutor executor;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private ArrayList<PageTask> pendingCalls;

    public PaginatedApiCaller(PageCallback<ApiCallResultType> pageCallback) {
        callback = pageCallback;
    }

    /**
     * Start fetching data asynchronously.
     */
    public void start() {
        // Initialise the threadpool executor
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                60L,
                keepAliveUnit,
                new LinkedBlockingQueue<Runnable>());

        // Enqueue the first page to load
        execute(new FirstPageTask(this,callback));
    }

    public void execute(PageTask<ApiCallResultType> pageTask) {
        executor.execute(pageTask);
    }

    public void onResult(ApiCallResultType result, int startIndex) {
        int count = completedCount.get();
        Logger.debug("PaginatedApiCaller -  - Call made. Start index: " + startIndex + ". Completed: " + count + " of " + totalCount);
        callback.onPageLoaded(result, startIndex, count, totalCount);
        scheduleNext();
    }

    /**
     * synchronized so two pages finishing together cannot both take from pendingCalls at once or
     * both act on the same check.
     */
    private synchronized void scheduleNext() {
        // All done, notify the callback
        if (completedCount.get() >= totalCount) {
            callback.onEmpty();
            executor.shutdown();

        // Else, continue with the next task
        } else if (pendingCalls != null && !pendingCalls.isEmpty()) {
            executor.execute(pendingCalls.remove(0));
        }
    }

    /**
     * Reports a null error to the callback first, even when the executor is not running.
     */
    public void cancel() {
        // Notify the callback with a null error
        callback.onError(null);

        // Cancel all pending tasks
        if (isRunning()) {
            executor.shutdownNow();
        }
    }

    private boolean isRunning() {
        return executor != null
                && !executor.isShutdown()
                && !executor.isTerminated()
                && !executor.isTerminating();
    }

    public void onError(Exception e) {
        callback.onError(e);
    }

    //region Getters & Setters
    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPendingCalls(ArrayList<PageTask> pendingCalls) {
        this.pendingCalls = pendingCalls;
    }

    public void incrementCompleted() {
        completedCount.incrementAndGet();
    }
    //endregion
}
