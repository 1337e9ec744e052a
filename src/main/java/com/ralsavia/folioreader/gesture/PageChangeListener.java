/*
 * A ViewPager page-change listener that tells the reader activity which page was selected, so the
 * activity can open it; scroll-state changes pass straight through to the default handling.
 */
package com.ralsavia.folioreader.gesture;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.folioreader.PPFolioReaderActivity;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PPFolioReaderActivity activity;

    public PageChangeListener(PPFolioReaderActivity folioReaderActivity) {
        this.activity = folioReaderActivity;
    }

    /**
     * Intercepts page selection event using ViewPager.SimpleOnPageChangeListener
     * and forwards to activity.
     */
    @Override
    public void onPageSelected(int position) {
        // The activity opens the page before the base listener runs, so the selected page is
        // loaded as soon as the pager reports it.
        this.activity.openPage(position);
        super.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        super.onPageScrollStateChanged(arg0);
    }
}
