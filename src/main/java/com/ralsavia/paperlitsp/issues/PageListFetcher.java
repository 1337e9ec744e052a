/*
 * Fetches the next page of news items by the loader's current id and reports it as an update to
 * merge, or as empty.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

import java.io.IOException;

class PageListFetcher implements PageLoadCallback {

    private final PageLoaderImpl pageLoader;
    private final RalsaviaApi api;

    PageListFetcher(PageLoaderImpl pageLoaderImpl, RalsaviaApi ralsaviaSPApi) {
        pageLoader = pageLoaderImpl;
        api = ralsaviaSPApi;
    }

    @Override
    public void loadPage(int index, boolean forced) {

        try {

            String currentId = pageLoader.getCurrentId();
            // The id comes from the last response's next page, so null means no further page and
            // no request is made.
            if (currentId == null) {
                pageLoader.notifyEmpty();
            }
            else {

                NewsItemList pageList = api.fetchNewsItems(currentId, forced);
                // An empty page and a missing id both end in onEmpty, so the callback sees the
                // same event for both.
                if (pageList.getCount() == 0) {
                    pageLoader.notifyEmpty();
                } else {
                    pageLoader.notifyUpdated(pageList);
                }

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
