/*
 * Draws a row of equal-width indicator bars for a ViewPager, coloring the bar at the selected
 * index with the accent color and the rest gray. setupTabs rebuilds the bars and resets the
 * selection to the first. onPageSelected, called as the pager's page-change listener, moves the
 * selection and recolors every bar.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.RalsaviaUtilities;

public final class FeaturedArticlesTabIndicators extends LinearLayout
        implements ViewPager.OnPageChangeListener {

    /**
     * The count of tabs.
     */
    private int tabCount;

    /**
     * The currently selected tab.
     */
    private int selectedIndex;

    public FeaturedArticlesTabIndicators(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedArticlesTabIndicators(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public final int getSelected() {
        return selectedIndex;
    }

    /**
     * Only stores the index; bar colors change on the next onPageSelected or setupTabs call.
     */
    public final void setSelected(int selected) {
        selectedIndex = selected;
    }

    public final void setupTabs(int tabCount, int pageCount) {
        selectedIndex = 0;
        // The bar count shrinks when tabCount exceeds 100 / pageCount. For example, pageCount 25
        // gives 4.0, so 10 tabs become 10 - 4 + 1 = 7 bars, while pageCount 100 gives exactly 1.0
        // and keeps all 10.
        float pagesPerItem = 100.0f / pageCount;
        this.tabCount = (tabCount > pagesPerItem && pagesPerItem != 1.0f)
                ? tabCount - (int) pagesPerItem + 1
                : tabCount;
        removeAllViews();
        // A single bar leaves no children and hides the row, keeping its space in the layout.
        if (this.tabCount == 1) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0, length = this.tabCount; i < length; i++) {
            addView(createTabView(), i);
        }
        updateIndicatorColors();
    }

    private View createTabView() {
        View view = new View(getContext());
        // Zero width with weight 1 splits the row evenly among the bars.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        return view;
    }

    private void updateIndicatorColors() {
        // Indices run up to and including the child count; getChildAt returns null past the last
        // child, so that step is skipped before the break.
        for (int i = 0, length = getChildCount(); 0 <= i; i++) {
            View tab = getChildAt(i);
            if (tab != null) {
                updateTabColor(i, tab);
            }
            if (i == length) {
                break;
            }
        }
    }

    private void updateTabColor(int index, View view) {
        final int indicatorColorId =
                index == selectedIndex ? R.color.accent_background_color_1 : R.color.gray;
        RalsaviaUtilities.setBackgroundWithAlpha(
                getResources().getColor(indicatorColorId), 1.0f, view);
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        updateIndicatorColors();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
