/*
 * Contract for loading a channel's news-item pages, with a callback that has one method per
 * outcome, including the refresh request that syncing through Trackable can raise.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public interface PageLoader extends Interactor, Trackable {

    void reset();

    void loadPage(int pageId, Callback callback);

    /**
     * forced asks for a forced load; loadPage leaves the flag to the implementation.
     */
    void loadPageForced(int pageId, Callback callback, boolean forced);

    void cancelLoad();


    interface Callback {

        void onEmpty();

        void onNoFeeds();

        void onLoaded(NewsItemList pageList);

        void onUpdated(NewsItemList pageList);

        void onError(ErrorMessageSource errorMessage);

        void onRefreshRequired();


    }
}
