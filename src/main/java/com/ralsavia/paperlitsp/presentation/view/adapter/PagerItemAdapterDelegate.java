package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;

/**
 * Delegate that creates and binds the view holders of a recycler adapter; implemented by {@link EndlessScrollAdapter}.
 */
public interface PagerItemAdapterDelegate extends PageCallbacks {

    int getItemType(int position);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    RecyclerPagerFactory.EmptyHolder createPagerViewHolder(ViewGroup parent, int viewType);
}
