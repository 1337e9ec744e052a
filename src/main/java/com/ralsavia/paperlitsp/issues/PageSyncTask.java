/*
 * Checks in the background whether the current channel page has changed on the server, by
 * timestamp, and asks the loader to signal a refresh when it has.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.io.IOException;

class PageSyncTask implements Interactor {


    private final PageLoaderImpl pageLoader;
    private final RalsaviaApi api;
    private TaskExecutor dispatcher;


    PageSyncTask(PageLoaderImpl pageLoaderImpl, RalsaviaApi ralsaviaApi, TaskExecutor dispatcher) {
        pageLoader = pageLoaderImpl;
        this.api = ralsaviaApi;
        this.dispatcher = dispatcher;
    }

    public void schedule() {
        dispatcher.execute(this);
    }

    @Override
    public void run() {
        try {
            int pageId = pageLoader.getPageIndex();
            // An index of 0, the loader's value before any load, skips the check.
            if (pageId != 0) {
                NewsItemList newsItemList = api.fetchChannelItems(pageId);
                String currentId = pageLoader.getTimestamp();
                // Compares against the loader's held timestamp, or against "0" when the loader
                // holds no list.
                if(!newsItemList.getTimestamp().equals(currentId)) {
                    pageLoader.notifyRefreshRequired();
                }
            }
        } catch (IOException | ApiException e) { }

    }
}
