/*
 * A RelativeLayout that adds an overlay view only when no view in its hierarchy already has the
 * same tag, so repeated calls with one tag add one overlay.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.view.overlay.OverlayView;

/**
 *  A viewgroup to maintain overlay views for a stack.
 *
 */
public class OverlaysLayout extends RelativeLayout
{
    public OverlaysLayout(Context context)
    {
        super(context);
    }
    
    public OverlaysLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean addOverlayIfAbsent(OverlayView view)
    {
        // The tag is the identity key, and findViewWithTag searches this layout and all its
        // descendants, so a match anywhere below blocks the add.
        boolean added = findViewWithTag(view.getTag()) == null;
        if (added)
        {
            addView(view);
        }
        
        return added;
    }
}
