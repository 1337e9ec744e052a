/*
 * A plain overlay with no behavior of its own. The constructor hands every argument to
 * OverlayView, reordered to the superclass's parameter order, and then calls showDebugInfo so the
 * overlay's debug display is switched on.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;

import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.view.BitmapLruCache;

public class BasicOverlayView extends OverlayView {
    public BasicOverlayView(Context ctx, ActionMarker hyperData, boolean onScreen, float baseScale, BitmapLruCache bitmapCache, GuardedScrollView scrollContainer, PPFolioViewPager pageStack, Overlay hyperlink) {
        super(ctx, hyperlink, hyperData, baseScale, bitmapCache, scrollContainer, pageStack, onScreen);
    	showDebugInfo();
    }
}
