package com.ralsavia.paperlitsp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's WebView, which its web engine measures and places: it takes the room its layout
 * offers, as a page at least that large does. Robolectric's WebView has no engine and stays without a
 * size; this one is measured and placed as a plain view.
 */
@Implements(WebView.class)
public class ShadowSizedWebView extends ShadowWebView {

    @RealObject
    private WebView realView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // @Direct runs View's own onMeasure, skipping WebView's and ShadowWebView's. View's
        // default takes the size the spec offers.
        reflector(PlainView.class, realView).onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // View's own setFrame stores the bounds the layout hands down, so the WebView gets a width
        // and height.
        return reflector(PlainView.class, realView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface PlainView {
        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
