/*
 * Item source behind EndlessScrollAdapter: it returns items by index, creates and binds item
 * holders, and adds or removes the loading entry. A null from getItemAt at any position except 0
 * turns that row into a progress row.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;

/**
 * Interface that needs to be implemented by the delegates of the {@link EndlessScrollAdapter}.
 */
public interface PagedItemSource {

    RecyclerPagerFactory.EmptyHolder createPagedHolder(LayoutInflater inflater, ViewGroup parent);

    Object getItemAt(int index);

    void addLoadingItem();

    void bindItem(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    void removeItem(int index);
}
