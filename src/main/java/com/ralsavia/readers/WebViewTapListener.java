/*
 * Claims every touch-down and, on a single tap, checks what the web view reports under the touch,
 * treating the tap as handled only for links or linked images.
 */
package com.ralsavia.readers;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Gesture listener for web views.
 * Looks for links to prevent additional processing.
 *
 */
public class WebViewTapListener extends GestureDetector.SimpleOnGestureListener {

    public String tag;
    private WebView webView;

    public WebViewTapListener(WebView view) {
        this.webView = view;
        this.tag = webView.getClass().getSimpleName();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector tracking the gesture, so onSingleTapUp can fire.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return handleLinkTap();
    }

    protected boolean handleLinkTap() {
        WebView.HitTestResult result = webView.getHitTestResult();
        // A null hit result lands in the catch and counts as unhandled.
        try {
            Log.d(tag, "hit extra: " + result.getExtra());
            int type = result.getType();
            if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Log.d(tag, "link touch!");
                return true;
            }
        } catch (NullPointerException e) {
            //do nothing
        }
        // False leaves non-link taps for other handlers.
        return false;
    }
}
