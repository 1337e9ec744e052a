/*
 * Scroll view that drops scrollTo calls until it has received a touch event, and reports touches
 * unhandled when its first child is not a ContentStackView and has any child that isn't VISIBLE;
 * scrollToY scrolls without that guard.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 *
 * Guarding the scrolling of the ScrollView
 *
 */
public class GuardedScrollView extends ScrollView {

    /**
     * Set on the first touch and never cleared.
     */
    private boolean scrollAllowed = false;

    public GuardedScrollView(Context context) {
        super(context);
    }

    public GuardedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scrollAllowed = true;

        boolean handled = true;
        if(!(getChildAt(0) instanceof ContentStackView) && !allChildrenVisible())
            handled = false;
        else
            handled = super.onTouchEvent(ev);

        Log.d("PPScrollView", "onTouchEvent() - handled: " + handled + ", ev: " + ev);

        return handled;
    }

    private boolean allChildrenVisible() {
        ViewGroup child = (ViewGroup) getChildAt(0);
        boolean result = true;

        // With no children the loop is skipped and the result stays true.
        for(int i = 0; i < child.getChildCount(); i++) {
            if(child.getChildAt(i).getVisibility() != VISIBLE) {
                result = false;
                break;
            }
        }

       return result;
    }

    @Override
    public void scrollTo(int x, int y) {
        if(scrollAllowed)
            super.scrollTo(x, y);
    }

    /**
     * Calls the base scrollTo directly, so it works before any touch.
     */
    public void scrollToY(int y) {
        super.scrollTo(0, y);
    }
}
