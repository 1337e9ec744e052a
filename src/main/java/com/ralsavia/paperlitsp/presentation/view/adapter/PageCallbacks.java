package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * Base interface of the paged lists: the load more listener, and showing and hiding the loading row.
 */

public interface PageCallbacks {

    /**
     * Registers the listener told when more items should be loaded.
     */
    void setCallback(LoadMoreListener loadMoreListener);

    void showLoadingItem();

    void hideLoadingItem();

}
