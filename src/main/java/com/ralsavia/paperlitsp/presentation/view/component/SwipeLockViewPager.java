/*
 * Lets a ViewPager's swiping be switched off by a flag: while it is set, both touch hooks return
 * false without reaching the pager, so touches fall through to other views.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom {@link ViewPager} that can be locked (technically not swipeable).
 */

public class SwipeLockViewPager extends ViewPager {

    /**
     * Starts true, so a new pager stays locked until it is unlocked.
     */
    private boolean lockPagesEnabled = true;

    public SwipeLockViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // The short-circuit skips the superclass call while locked, so the pager never begins
        // tracking a drag.
        return !lockPagesEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return !lockPagesEnabled && super.onTouchEvent(event);
    }

    public void setLockPagesEnabled(final boolean lockPagesEnabled) {
        this.lockPagesEnabled = lockPagesEnabled;
    }
}
