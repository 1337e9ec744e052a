/*
 * Loads a channel's items by page index for PageLoaderImpl, which uses this strategy before any
 * next-page id is known.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

import java.io.IOException;

class PageFetcher   implements PageLoadCallback {

    private final PageLoaderImpl pageLoader;
    private final RalsaviaApi api;

    PageFetcher(PageLoaderImpl pageLoader, RalsaviaApi ralsaviaSPApi) {
        this.pageLoader = pageLoader;
        this.api = ralsaviaSPApi;
    }

    @Override
    public void loadPage(int pageId, boolean forced) {

        try {

            NewsItemList pageList = api.fetchChannelItems(pageId, forced);
            // A zero count is reported as no feeds, which is separate from the empty result
            // PageListFetcher reports. A non-empty list becomes the initial load and moves the
            // loader on to paging by id.
            if (pageList.getCount() == 0) {
                pageLoader.notifyNoFeeds();
            } else {
                pageLoader.notifyLoaded(pageList);
            }

        } catch (IOException | ApiException e) {
            // A failed fetch becomes an error message that returns the exception's message.
            ErrorMessageSource errorMessage = new ErrorMessageSource() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            pageLoader.notifyError(errorMessage);
        }

    }

}
