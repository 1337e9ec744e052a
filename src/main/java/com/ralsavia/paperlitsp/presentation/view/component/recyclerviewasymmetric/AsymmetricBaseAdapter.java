package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of an {@link AsymmetricRecyclerView}: it tells the spans of each position.
 */
public abstract class AsymmetricBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract AsymmetricItem createAsymmetricItem(int position);
}
