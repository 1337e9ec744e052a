/*
 * Renders one HPUB page in a WebView and turns in-page navigation into PageNavigationListener
 * calls. attach must be called before the view is used. It stores the book data, base path, page
 * index and listener, configures JavaScript, DOM storage and zoom, installs HpubWebViewClient and
 * HpubChromeClient, and then loads the base page. When HpubWebViewClient reports that the page has
 * finished, onReady marks the view ready and posts any queued page-animation script;
 * schedulePageAnim queues such a script and posts it at once if the view is already ready. navto:
 * and goto: URLs that arrive through onUrlSelected are parsed into chapter opens or app view
 * changes.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.DispatcherHolder;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.AssetResolver;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.readers.UrlSelectionListener;
import com.ralsavia.readers.WebViewTapListener;

import java.util.List;

public class HpubSinglePageWebView extends WebView implements UrlSelectionListener {
    public static final String TAG = HpubSinglePageWebView.class.getSimpleName();

    /**
     * Not assigned in this class; loadBasePage needs it set by the time attach reaches it, after
     * DispatcherHolder.injectWebView(this).
     */
    AssetResolver urlBuilder;

    private BookJson bookJson;
    private PageNavigationListener listener;

    /**
     * Built at field initialisation with the view's context; TapGestureHandler sends single taps
     * that are not on a link to listener.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureHandler(this));
    /**
     * Last anchor passed to scrollToAnchor, used to spot a repeated request for the same anchor.
     */
    private String lastAnchor;

    private final class PageAnimRunnable implements Runnable {
        @Override
        public void run() {
            // Calls the page's onPageLoadAnims with this page's index; for pageIndex 3 the script
            // is onPageLoadAnims(3);.
            String jsFunction = "onPageLoadAnims(" + pageIndex + ");";
            // evaluateJavascript is available from KitKat; older versions run the script through a
            // javascript: URL instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(jsFunction, null);
            } else {
                loadUrl("javascript:" + jsFunction);
            }
        }
    }

    public HpubSinglePageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private HpubChromeClient chromeClient;
    /**
     * Bound to the thread that constructs the view; onPause removes everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Holds at most one animation runnable. Each schedulePageAnim call replaces it, and it is not
     * cleared after it runs, so every later onReady posts it again.
     */
    private Runnable pendingLoad = null;

    private int pageIndex;
    private String basePath;

    /**
     * Set to true by onReady and never reset in this class.
     */
    private boolean ready = false;

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    public void attach(FragmentActivity activity, String issueId, String issueName,
                       final View rootView,
                       final BookJson bookJson, String basePath,
                       int pageIndex, PageNavigationListener listener) {
        // Injection comes first so that urlBuilder is in place when loadBasePage runs at the end
        // of attach.
        DispatcherHolder.injectWebView(this);
        this.bookJson = bookJson;
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.basePath = basePath;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = false;
                // An event is also passed to the WebView's own onTouchEvent only when the gesture
                // detector consumed it. Because false is returned otherwise, the WebView's default
                // touch handling still runs.
                if (gestureDetector.onTouchEvent(event)) {
                    handled = HpubSinglePageWebView.this.onTouchEvent(event);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && !bookJson.isZoomable()) {
                    }
                }
                return handled;
            }
        });

        getSettings().setJavaScriptEnabled(true);

        getSettings().setDomStorageEnabled(true);

        getSettings().setAllowContentAccess(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        // Zoom follows the book's zoomable flag and is applied before any content loads.
        setZoomEnabled(bookJson.isZoomable());

        // HpubWebViewClient reads listener from this view in its constructor, so listener must be
        // assigned before this line.
        HpubWebViewClient webClient = new HpubWebViewClient(issueId, issueName, this, activity, basePath);
        setWebViewClient(webClient);

        chromeClient = new HpubChromeClient(activity, rootView);
        setWebChromeClient(chromeClient);

        // Loading starts last, after both clients are installed, so onPageFinished can reach
        // onReady.
        loadBasePage();
    }

    private void loadBasePage() {
        // the local file url is passed through the asset resolver before loading
        String urlString = "file://" + basePath;
        loadUrl(urlBuilder.rewriteUrl(urlString));
    }

    public void scrollToAnchor(final String anchor) {
        if ((anchor != null) && !StringUtils.isEmpty(anchor)) {
            // Loading about:blank first means a repeat of the same anchor does not load the same
            // URL over itself.
            if (lastAnchor != null && lastAnchor.equals(anchor)) {
                loadUrl("about:blank");
            }

            loadUrl("file://" + basePath + "#" + anchor);
            lastAnchor = anchor;
        }
    }

    private void setZoomEnabled(boolean enabled) {
        Logger.debug(TAG + " - Zoom enabled: " + enabled);
        getSettings().setSupportZoom(enabled);
        // Built-in zoom keeps pinch zoom, while the on-screen zoom controls are turned off below.
        getSettings().setBuiltInZoomControls(enabled);

        // keep the built-in zoom but do not draw the zoom controls on screen
        getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onUrlSelected(String url, boolean scrollTo, boolean restorePagePosition) {
        if (url != null) {
            // Only the navto: and goto: prefixes are acted on; null and every other URL are
            // ignored.
            if (url.startsWith("navto:")) {
                navigateToPage(url);
            } else if (url.startsWith("goto:")) {
                handleGotoUrl(url);
            }
        }
    }

    private class TapGestureHandler extends WebViewTapListener {
        TapGestureHandler(WebView webView) {
            super(webView);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on a link is consumed here; any other tap goes to listener.onSingleTap, and
            // that result is returned.
            boolean tappedLink = handleLinkTap();
            if (!tappedLink) {
                return listener.onSingleTap();
            }
            return true;
        }
    }

    private void navigateToPage(String url) {
        String pageUrl = url.substring("navto://".length());
        String anchor = null;
        // An anchor is split off only when splitting on # yields exactly two parts; a#b#c, or a
        // trailing #, keeps the whole string as the page name and leaves anchor null.
        if ((pageUrl.indexOf('#') != -1) && (pageUrl.split("#").length == 2)) {
            String[] parts = pageUrl.split("#");
            pageUrl = parts[0];
            anchor = parts[1];
        }

        List<String> pages = getBookJson().getContents();
        // A page that is not listed in the book contents gives -1, and the link is ignored.
        int index = pages.indexOf(pageUrl);
        if (index >= 0) {
            listener.openChapterAt(index, anchor);
        }
    }

    private void handleGotoUrl(String urlString) {
        String gotoString = urlString.substring("goto://".length());
        if (StringUtils.isEmpty(gotoString)) {
            return;
        }

        String[] parts = gotoString.split("/");
        // Anything other than exactly two slash-separated parts is ignored.
        if (parts.length != 2) {
            return;
        }

        String localizer = parts[0];
        String section = parts[1];

        // Localizers and lastview are matched case-insensitively, but sections and library must be
        // exact lower case.
        if (localizer.equalsIgnoreCase("ApplicationViewState")) {
            switch (section) {
                case "sections":
                    listener.showSections();
                    break;
                case "library":
                    listener.showLibrary();
                    break;
                default:
                    break;
            }
        } else if (localizer.equalsIgnoreCase("FolioNavigation")) {
            if (section.equalsIgnoreCase("lastview")) {
                listener.openLastView();
            }
        }
    }

    /**
     * Called by {@link HpubWebViewClient#onPageFinished(WebView, String)} once the page has loaded.
     */
    public void onReady() {
        // ready is set first so that later schedulePageAnim calls post the script directly.
        ready = true;
        useHardwareLayer();
        runPendingLoad();
    }

    private void useHardwareLayer() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void runPendingLoad() {
        if (pendingLoad != null) {
            // Posted rather than run directly, so the script runs after the current callback
            // returns.
            handler.post(pendingLoad);
        }
    }

    public PageNavigationListener getListener() {
        return listener;
    }

    public BookJson getBookJson() {
        return bookJson;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume queues the animation; it runs now if the page has already loaded, otherwise
        // from onReady.
        schedulePageAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding any custom video view restores the web layers and touch areas, and removing the
        // handler's callbacks drops any animation that has been posted but not yet run.
        chromeClient.onHideCustomView();
        handler.removeCallbacksAndMessages(null);
    }

    public void schedulePageAnim() {
        pendingLoad = new PageAnimRunnable();
        if (ready) {
            runPendingLoad();
        }
    }

}
