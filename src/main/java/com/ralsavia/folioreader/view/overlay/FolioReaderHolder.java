/*
 * Hosts a web view overlay's html content in a WebView that fills the overlay. showContent builds
 * the WebView on first use, loads the page once through loadContent and resumes it. Hide and pause
 * only pause the WebView. Stop and detach call releaseContent, which destroys the view and clears
 * contentLoaded, so the next start builds and loads everything again. The webView and
 * contentLoaded fields carry this state from one lifecycle callback to the next. Subclasses change
 * what is shown by overriding loadContent and hasTransparentBackground, and reach this class
 * through the protected constructor with their own Overlay data.
 */
package com.ralsavia.folioreader.view.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.FolioEventDispatcher;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.overlay.WebViewOverlayData;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.reader.view.PPWebView;

/**
 * Shows the html content of a web view overlay (an html widget) in a web view
 * that covers the overlay bounds. The page is loaded when the overlay is attached
 * or started, paused when the overlay is hidden or paused, and released when it is stopped.
 */
public class FolioReaderHolder extends OverlayView {

    /**
     * Null until showContent first runs, and null again after releaseContent; every other use
     * checks for null first.
     */
    protected WebView webView;
    /**
     * True once loadContent has run for the current WebView, so attach followed by start (both
     * call showContent) loads the page only once. It is set even when loadContent loaded nothing,
     * for example with a null page uri, so nothing is retried until releaseContent resets it.
     */
    private boolean contentLoaded;

    /**
     * Entry point for plain web view overlays; the data must be a WebViewOverlayData because the
     * default loadContent casts to it.
     */
    public FolioReaderHolder(Context context, ActionMarker container, boolean contentVisible, float baseScale,
                             BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager,
                             WebViewOverlayData webData) {
        // The cast to Overlay selects the protected constructor; without it the call would resolve
        // to this same constructor, which Java rejects as a recursive constructor invocation.
        this(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (Overlay) webData);
    }

    /**
     * Lets subclasses pass Overlay data of other types. The default loadContent still casts to
     * WebViewOverlayData, so a subclass whose data is of another type overrides loadContent.
     */
    protected FolioReaderHolder(Context context, ActionMarker container, boolean contentVisible, float baseScale,
                                BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager,
                                Overlay data) {
        super(context, data, container, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        FolioEventDispatcher.injectReaderHolder(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        WebView view = new PPWebView(getContext());
        // MATCH_PARENT on both axes makes the page cover the whole overlay bounds.
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps link navigation inside this view instead of handing urls to
        // another app.
        view.setWebViewClient(new WebViewClient());
        view.setWebChromeClient(new WebChromeClient());
        // Only overlays that ask for it get a transparent background, so what lies beneath shows
        // through; all others keep the WebView's default background.
        if (hasTransparentBackground()) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

    protected boolean hasTransparentBackground() {
        // The instanceof test returns false, instead of failing on the cast, for subclasses whose
        // data is another Overlay type.
        return overlayData instanceof WebViewOverlayData && ((WebViewOverlayData) overlayData).usesTransparentBackground();
    }

    /**
     * Loads the overlay content into the web view; the web view overlay loads its html page.
     */
    protected void loadContent(WebView view) {
        // Precondition: overlayData is a WebViewOverlayData. A null uri leaves the view blank, but
        // the content still counts as loaded.
        Uri pageUri = ((WebViewOverlayData) overlayData).getWebViewUri();
        if (pageUri != null) {
            view.loadUrl(toUrl(pageUri));
        }
    }

    static String toUrl(Uri uri) {
        return uri.getScheme() == null ? "file://" + uri.toString() : uri.toString();
    }

    /**
     * The view is created and added before anything is loaded into it. onResume runs on every
     * call, so processing paused by hide or pause picks up again without a reload.
     */
    private void showContent() {
        if (webView == null) {
            webView = createWebView();
            addView(webView);
        }
        if (!contentLoaded) {
            loadContent(webView);
            contentLoaded = true;
        }
        webView.onResume();
    }

    private void releaseContent() {
        if (webView != null) {
            // Loading is stopped and the page is replaced by about:blank, so the old page no
            // longer runs. destroy comes only after removeView, since a WebView is to be removed
            // from the view system before it is destroyed.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Reset even when no view existed, so the next showContent always loads into its new view.
        contentLoaded = false;
    }

    /**
     * Listeners are told at once, with a null result, because the work above is synchronous; a
     * null listener is allowed.
     */
    private void complete(TaskListener<Object> listener) {
        if (listener != null) {
            listener.taskCompleted(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released before super.onDetachedFromWindow, which mirrors onAttachedToWindow, where
        // super runs first.
        releaseContent();
        super.onDetachedFromWindow();
    }

    @Override
    public void onOverlayStart(TaskListener<Object> listener, boolean animated) {
        showContent();
        complete(listener);
    }

    @Override
    public void onOverlayHide(TaskListener<Object> listener) {
        // Hide keeps the page and its state and only pauses processing; showContent resumes it
        // without reloading because contentLoaded stays true.
        if (webView != null) {
            webView.onPause();
        }
        complete(listener);
    }

    @Override
    public void onOverlayPause(TaskListener<Object> listener) {
        if (webView != null) {
            webView.onPause();
        }
        complete(listener);
    }

    @Override
    public void onOverlayStop(TaskListener<Object> listener) {
        // Stop drops the page completely, so a later start rebuilds the WebView and reloads.
        releaseContent();
        complete(listener);
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }
}
