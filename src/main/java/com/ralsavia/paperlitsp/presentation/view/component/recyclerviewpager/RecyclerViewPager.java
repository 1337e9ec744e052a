/*
 * A RecyclerView that settles on one page at a time. The shorter constructors chain to the
 * three-argument one, which attaches a PagerSnapHelper so that a fling or drag ends with a single
 * item centred.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that settles on one page at a time.
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
