package com.ralsavia.folioreader.view.overlay.elements;

import android.content.Context;

import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.elements.SlideshowOverlay;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.reader.view.BitmapLruCache;

/**
 * A slideshow widget: the widget keeps its slides in its own html page, so the view
 * shows that page like any other web view overlay.
 */
public class SlideshowElementView extends FolioReaderHolder {

    public SlideshowElementView(Context context, ActionMarker container, boolean contentVisible, float baseScale,
                                BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager,
                                SlideshowOverlay slideshow) {
        // Relies on the inherited loadContent, which casts the overlay data to WebViewOverlayData.
        // A SlideshowOverlay has to be one.
        super(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, slideshow);
    }
}
