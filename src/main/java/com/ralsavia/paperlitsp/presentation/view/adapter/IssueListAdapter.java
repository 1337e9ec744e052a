package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * An issue list adapter with endless scroll: the issues, and a loading row while more are
 * requested from the {@link LoadMoreListener}.
 */
public interface IssueListAdapter extends IssueListView, PagedItemSource {

    /**
     * The listener is registered through setCallback.
     */
    default void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        setCallback(loadMoreListener);
    }

    /**
     * Shows the loading row at the end of the list while more issues are loaded.
     */
    default void loadMore() {
        // Only adds the loading row. It does not call the listener itself.
        addLoadingItem();
    }
}
