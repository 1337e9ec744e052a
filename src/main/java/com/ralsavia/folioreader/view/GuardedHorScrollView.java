package com.ralsavia.folioreader.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Guarding the horizontal scrolling of the ScrollView
 *
 */
public class GuardedHorScrollView extends HorizontalScrollView {

    public GuardedHorScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !hasHiddenChild() && super.onTouchEvent(ev);
    }

    /**
     * looks for any children that are invisible,
     * others are considered visible
     *
     * @return true if at least one is invisible
     */
    private boolean hasHiddenChild() {
        ViewGroup child = (ViewGroup) getChildAt(0);
        boolean result = false;

        if(child instanceof GuardedScrollView)
            child = (ViewGroup) child.getChildAt(0);

        for(int i = 0; i < child.getChildCount(); i++) {
            result = child.getChildAt(i).getVisibility() != VISIBLE;
            if(result)
                break;
        }

        return result;
    }

}
