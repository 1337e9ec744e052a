/*
 * Wraps a PagedItemSource so that a RecyclerView adapter can get its view types, holders and
 * binding from it, and watches the list's scrolling to ask for more items. A position whose item
 * is null is shown with a progress layout, and showLoadingItem adds such a placeholder to the
 * source. When scrolling forward comes near the end, the loading flag is set and
 * LoadMoreListener.onLoadMore is called. Further requests stay blocked until hideLoadingItem
 * removes the placeholder and clears the flag, so callers must call it after each load.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;

/**
 * Adds endless scroll to a recycler view.
 * It encloses an item source used to manage the items and adds a progress
 * {@link RecyclerView.ViewHolder} for positions that have no item yet.
 * More items are requested from the {@link LoadMoreListener} when the list is near its end.
 */
class EndlessScrollAdapter implements PagerItemAdapterDelegate {

    private final LayoutInflater inflater;

    /**
     * Example: with 20 items and item 15 as the last visible one, 20 <= 15 + 5 holds, so a load is
     * requested.
     */
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

    /**
     * The total number of items in the dataset after the last load
     */
    private int totalItemCount;

    /**
     * True if we are still waiting for the last set of data to load.
     */
    private boolean loading;

    private int lastVisibleItem;

    /**
     * Adapter position of the placeholder added by showLoadingItem, which hideLoadingItem later
     * removes.
     */
    private int lastItemPosition;

    private RecyclerView.Adapter adapter;

    private RecyclerView recyclerView;

    private PagedItemSource itemAdapter;

    private LoadMoreListener loadMoreListener;

    EndlessScrollAdapter(final Context context, final RecyclerView view,
                         final PagedItemSource adapter,
                         final RecyclerView.Adapter adapterView) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = adapterView;
        recyclerView = view;
        itemAdapter = adapter;
        // The scrollListener field initializer has already run before the constructor body, so the
        // listener registered here is not null.
        attachScrollListener(view);
    }


    // 2: first position, 1: loaded item, 0: progress item
    @Override
    public int getItemType(final int position) {
        // A null item marks the placeholder and gets type 0. A real item at position 0 gets type
        // 2, and any other real item gets type 1.
        return (itemAdapter.getItemAt(position) == null) ? 0 :
                ((position == 0) ? 2 : 1);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if ((viewType == 2) || (viewType == 1)) {
            // The viewType is passed on so the source can build a different holder for the first
            // item.
            holder = itemAdapter.createItemHolder(inflater, parent, viewType);
        } else {
            holder = new ProgressViewHolder(inflater.inflate(R.layout.adapter_progress, parent, false));
        }
        return holder;
    }

    @Override
    public RecyclerPagerFactory.EmptyHolder createPagerViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerPagerFactory.EmptyHolder holder;
        if ((viewType == 2) || (viewType == 1)) {
            holder = itemAdapter.createPagedHolder(inflater, parent);
        } else {
            View layout = inflater.inflate(R.layout.adapter_progress, parent, false);
            // Requires the wrapped adapter to implement RecyclerPagerFactory, or this cast throws
            // ClassCastException.
            holder = ((RecyclerPagerFactory) adapter).createEmptyHolder(layout);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Progress holders show only a spinner layout, so no item data is bound to them.
        if (!(holder instanceof ProgressViewHolder)) {
            itemAdapter.bindItem(holder, position);
        }
    }

    private void attachScrollListener(final RecyclerView view) {
        view.addOnScrollListener(scrollListener);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //Asymmetric recycler views decrease the visibleThreshold to one.
            if (EndlessScrollAdapter.this.recyclerView instanceof AsymmetricRecyclerView) {
                // Once set, the threshold stays at 1 for the rest of this adapter's life.
                visibleThreshold = 1;

            }

            RecyclerView.LayoutManager layoutManager = EndlessScrollAdapter.this.recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            // For layout managers that are not linear this is -1, so the check below becomes
            // totalItemCount <= threshold - 1. With a threshold of 5, a load is then requested
            // only while there are 4 items or fewer.
            lastVisibleItem = findLastVisiblePosition(layoutManager);

            // The loading flag keeps repeated scroll events from requesting the same page again.
            // It is set even when no listener is registered.
            if (isScrollingDown(dx, dy)
                    && (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                //We've to load more elements.
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    private boolean isScrollingDown(int dx, int dy) {
        // Horizontal movement counts too, so pagers that scroll sideways also trigger loading.
        return (dy > 0) || (dx > 0);
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        return (layoutManager instanceof LinearLayoutManager) ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : -1;
    }

    @Override
    public void showLoadingItem() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            itemAdapter.addLoadingItem();
            // The placeholder is taken to be the last adapter item.
            lastItemPosition = (adapter.getItemCount() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoadingItem() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            // Position 0 is excluded, and the upper bound skips removal when the list has shrunk
            // or no placeholder was recorded.
            if ((lastItemPosition > 0) && (lastItemPosition < adapter.getItemCount())) {
                itemAdapter.removeItem(lastItemPosition);
                adapter.notifyDataSetChanged();

            }
        }
        // The flag is cleared on every path, asymmetric views included, so a new load can be
        // requested.
        loading = false;
    }

    @Override
    public void setCallback(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
