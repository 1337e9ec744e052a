/*
 * Embeds an iframe element by overriding loadContent to write a small html page with a full-size
 * iframe pointing at the element's source, and forces the background to be opaque. Lifecycle,
 * WebView setup and loading order come from FolioReaderHolder.
 */
package com.ralsavia.folioreader.view.overlay.elements;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.elements.IframeElement;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.reader.view.BitmapLruCache;

/**
 * An embedded page (for example a YouTube widget): the iframe source is shown in a
 * page of its own that fills the overlay bounds.
 */
public class IframeOverlayView extends FolioReaderHolder {

    private final IframeElement iframe;

    public IframeOverlayView(Context context, ActionMarker container, boolean contentVisible, float baseScale,
                             BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager,
                             IframeElement iframe) {
        super(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, iframe);
        this.iframe = iframe;
    }

    @Override
    protected boolean hasTransparentBackground() {
        // Always opaque, whatever the element's data says; the page body paints black behind the
        // iframe.
        return false;
    }

    @Override
    protected void loadContent(WebView view) {
        String source = iframe.getSource();
        // With no source nothing is loaded, yet FolioReaderHolder still marks the content as
        // loaded, so nothing is retried until the content is released.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // protocol-relative sources ("//host/path") are loaded over https
        if (source.startsWith("//")) {
            source = "https:" + source;
        }
        // htmlEncode escapes quotes, ampersands and angle brackets, so the source stays inside the
        // src attribute. The viewport tag sizes the page to the device width.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
                + "<body style=\"margin:0;padding:0;background:#000\">"
                + "<iframe src=\"" + TextUtils.htmlEncode(source) + "\" style=\"border:0;width:100%;height:100%\""
                + " width=\"100%\" height=\"100%\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
        // Using the source as the base URL gives the wrapper page the source's origin, and
        // relative references resolve against it.
        view.loadDataWithBaseURL(source, html, "text/html", "utf-8", null);
    }
}
