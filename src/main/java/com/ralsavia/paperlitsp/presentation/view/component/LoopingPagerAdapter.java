/*
 * Base pager adapter that reports an almost endless page count and maps every page position onto
 * the real items by modulo. Subclasses therefore handle only real indexes when they create and
 * destroy pages.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class LoopingPagerAdapter extends PagerAdapter {

    protected int toRealPosition(int position) {
        // For example, with 3 real items, position 7 maps to 1. A real count of zero makes the
        // modulo throw ArithmeticException.
        return position % getRealCount();
    }

    protected abstract int getRealCount();

    public abstract Object instantiateRealItem(ViewGroup container, int position);

    protected abstract void destroyRealItem(ViewGroup container, int position, Object object);

    // Practically endless count so the pager can keep scrolling around the real items
    @Override
    public final int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateRealItem(container, toRealPosition(position));
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroyRealItem(container, toRealPosition(position),object);
    }
}
