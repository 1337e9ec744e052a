/*
 * A vertical grid RecyclerView that owns its GridLayoutManager. Every constructor path creates the
 * manager with two columns, and it keeps that count until setRequestedColumnCount changes it.
 * AsymmetricAdapterWrapper installs the span lookup through the package-private setter. Horizontal
 * spacing is applied as equal left and right padding.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView laid out as a grid of the requested number of columns, where an item may span
 * several columns (see {@link AsymmetricItem}).
 */
public class AsymmetricRecyclerView extends RecyclerView {

    private final GridLayoutManager gridLayoutManager;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        setLayoutManager(gridLayoutManager);
    }

    public void setRequestedColumnCount(int columnCount) {
        // Counts below 1 are raised to 1, because a grid needs at least one column; for example, 0
        // gives a single column.
        gridLayoutManager.setSpanCount(Math.max(1, columnCount));
    }

    public int getColumnCount() {
        return gridLayoutManager.getSpanCount();
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        setPadding(spacing, getPaddingTop(), spacing, getPaddingBottom());
    }

    void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
        gridLayoutManager.setSpanSizeLookup(lookup);
    }
}
