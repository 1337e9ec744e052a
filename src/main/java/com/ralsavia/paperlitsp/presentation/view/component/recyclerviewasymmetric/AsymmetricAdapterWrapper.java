/*
 * Wraps an AsymmetricBaseAdapter so an AsymmetricRecyclerView can show its items on a grid. The
 * constructor does all the wiring. It installs a span lookup on the recycler view that asks the
 * wrapped adapter for each position's AsymmetricItem. It also observes the wrapped adapter, so
 * every change the wrapped adapter reports is re-sent as this adapter's own notification. Item
 * count, view types, holder creation and binding are delegated unchanged, so the wrapper holds no
 * data of its own.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the items of an {@link AsymmetricBaseAdapter} in an {@link AsymmetricRecyclerView},
 * each one over the columns its {@link AsymmetricItem} asks for.
 */
public class AsymmetricAdapterWrapper<T extends AsymmetricBaseAdapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AsymmetricRecyclerView recyclerView;
    private final T wrappedAdapter;

    public AsymmetricAdapterWrapper(Context context, AsymmetricRecyclerView recyclerView, T wrappedAdapter) {
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;

        recyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The column count is read on every call, so a later setRequestedColumnCount takes
                // effect on the next layout pass.
                int columns = AsymmetricAdapterWrapper.this.recyclerView.getColumnCount();
                AsymmetricItem item = AsymmetricAdapterWrapper.this.wrappedAdapter.createAsymmetricItem(position);
                // A null item is laid out as a single column.
                int span = item != null ? item.getColumnSpan() : 1;
                // The span is clamped to 1..columns because GridLayoutManager rejects a span wider
                // than its span count. For example, an item asking for 3 columns on a 2-column
                // grid gets 2, and one asking for 0 gets 1.
                return Math.max(1, Math.min(span, columns));
            }
        });

        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full data-set change rather than as a move
                // notification.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }
}
