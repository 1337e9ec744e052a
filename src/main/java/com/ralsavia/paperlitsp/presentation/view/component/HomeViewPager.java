/*
 * A ViewPager that ignores touch input and changes page only through setCurrentItem, reporting
 * each newly set position to a NativeHomePresenter as the adapter's section type. The presenter is
 * supplied by setItemSelectionPresenter and dropped on detach, so it must be set again after the
 * view is reattached.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.presentation.presenters.NativeHomePresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.NativeHomePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionType;

public final class HomeViewPager extends ViewPager {

    private NativeHomePresenter itemSelectionPresenter;

    private Context context;

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setItemSelectionPresenter(NativeHomePresenter homeSelectionPresenter) {
        itemSelectionPresenter = homeSelectionPresenter;
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
        notifySelection(position);
    }

    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(position);
        notifySelection(position);
    }

    private void notifySelection(int position) {
        SectionType sectionType = null;
        // The adapter must be a NativeHomePagerAdapter, or this cast throws. With no adapter, a
        // position without a section type, or no presenter, nothing is reported.
        NativeHomePagerAdapter adapter = (NativeHomePagerAdapter) getAdapter();
        if (adapter != null) {
            sectionType = adapter.getTabType(position);
        }
        if (sectionType != null && itemSelectionPresenter != null) {
            itemSelectionPresenter.setPageType(sectionType);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        itemSelectionPresenter = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
