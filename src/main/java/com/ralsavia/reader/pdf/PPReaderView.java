/*
 * Lays out the pages of an issue side by side in one horizontal strip inside a custom ViewGroup. A
 * shared offset shifts the strip and a shared zoom scales it, so getPageBounds can work out any
 * page's rectangle on demand. onLayout drives the work: computeLayout sizes a page from the view
 * area and aspect ratio, layoutChildren places the page views and the HTML5 layer containers, and
 * preloading, layer updates and current-page reporting follow. Touch input goes through a
 * swappable gesture detector and touch listener, which call back into the zoom, offset and
 * pinch-state accessors here. loadIssue must run before layout and touch do anything, since each
 * of those returns early while issue is null.
 */
package com.ralsavia.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.ReaderController;
import com.ralsavia.reader.ReaderView;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.issue.PPAnnotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.gesture.DoubleFingerTouchListener;
import com.ralsavia.reader.pdf.gesture.EmptyGestureListener;
import com.ralsavia.reader.pdf.gesture.GalleryTouchListener;
import com.ralsavia.reader.pdf.gesture.PdfTouchListener;
import com.ralsavia.reader.pdf.gesture.ReaderGestureListener;
import com.ralsavia.reader.exception.ConfigKeyNotFoundException;
import com.ralsavia.reader.util.AssetResolver;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.pageload.PdfCache;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.reader.view.ZoomCallback;
import com.ralsavia.reader.view.touch.TouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PPReaderView extends ViewGroup implements ReaderView {

  /**
   * Scroller works in integers, so zoom and offset values are multiplied by this before scrolling
   * and divided after it; a zoom of 1.25 becomes 125, which keeps two decimal places.
   */
  private static final float PRECISION = 100f;
  /**
   * Lowest allowed zoom: zoomInternal clamps to it and isZoomed compares against it, so 1 means
   * the unzoomed size computed by computeLayout.
   */
  private static final float MIN_ZOOM = 1f;

  /**
   * Opaque black, the fallback passed to getColorOrDefault when a configured colour string is
   * applied.
   */
  private final String defaultBackgroundColor = "#FF000000";

  private PPIssue issue = null;
  private int pageHeight;
  private int pageWidth;
  /**
   * Screen dpi from the diagnostics divided by 100; computeLayout sets maxZoom to twice this, so
   * 320 dpi allows a zoom of up to 6.4.
   */
  private float dpiScale = 0f;
  /**
   * 1-based page last reported through setCurrentPage; it stays -1 until the first layout finds a
   * page under the sampling point, and checkLastPage relies on that -1 to skip the paywall on the
   * first report.
   */
  private int currentPage = -1;
  /**
   * Pixel height reserved at the bottom for a banner; computeLayout and clampOffset subtract it
   * from the usable height.
   */
  private int bannerHeight;
  /**
   * One tag per layer container added by addLayerViews; updateLayerRange matches these tags
   * against each page's layer annotations.
   */
  private final ArrayList<LayerTag> layerTags = new ArrayList<>();

  /**
   * Gap of 5 dp used around the page area and before each even page in getPageBounds.
   */
  private final int pageInset;
  private boolean html5OverlayEnabled;

  private float zoom = 1f;
  /**
   * Initial value only; computeLayout replaces it on every layout with twice dpiScale.
   */
  private float maxZoom = 4f;
  /**
   * Position of page 1's top-left corner in view coordinates; getPageBounds derives every page
   * rectangle from it, so changing it moves the whole strip.
   */
  private PointF offset = new PointF(0, 0);
  /**
   * Page to scroll to on the next computeLayout, or -1 for none; computeLayout consumes it once
   * and resets it.
   */
  private int snapToPageOnLayout = -1;
  /**
   * Like snapToPageOnLayout, but computeLayout applies it only when the layout's changed flag is
   * set, so it waits for a real size or position change.
   */
  private int snapToPageOnLayoutChanged = -1;
  /**
   * Page most recently reported to analytics as started, or -1; trackPageRead skips a repeat of
   * this value.
   */
  private int lastPage = -1;
  private final int maxPreCachePages;

  AnalyticsTracker analytics;
  AssetResolver resourceLoader;
  LinkHandler urlHandler;

  private final ReaderController activity;

  /**
   * The three handlers are fixed at construction; touchListener holds whichever one is active, and
   * the use and restore methods switch it.
   */
  private final TouchListener singleFingerListener;
  private final TouchListener doubleFingerListener, pinchListener;
  private final GestureDetectorCompat primaryGestures, secondaryGestures, doubleFingerGestures;

  /**
   * savedTouchListener keeps a handler across a temporary switch; restoreTouchListener puts it
   * back but leaves gestures unchanged.
   */
  private TouchListener touchListener, savedTouchListener;
  private GestureDetectorCompat gestures;
  /**
   * Finger position and strip offset captured by setTouchStart, so the touch listeners can measure
   * a drag from where it began.
   */
  private final PointF touchStart = new PointF();
  private final PointF startOffset = new PointF();

  /**
   * Per-gesture drag and pinch state, reset in setTouchStart and set by the touch listeners
   * through the setters at the end of the class.
   */
  private boolean dragLockedHorizontally = false;
  private boolean dragLockedVertically = false;
  private float pinchingStartSpan = 0;
  private float pinchingStartZoom = 0;
  private boolean pinchingStarted = false;
  /**
   * Time of the last pass of invalidateVisiblePages, which throttles that method to one pass per
   * 200 ms.
   */
  private long lastInvalidateTime = 0;

  /**
   * Registered for connectivity changes by registerAnnotationReceiver; on each broadcast it
   * redraws only the page views that have at least one annotation.
   */
  private BroadcastReceiver annotationReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      for (int i = 0; i < getChildCount(); i++) {
        final View view = getChildAt(i);
        if (view instanceof PageView) {
          final PageView pv = (PageView) view;
          if (pv.getAnnotations().size() > 0) {
            pv.postInvalidate();
          }
        }
      }
    }
  };

  @Override
  public com.ralsavia.reader.PageView getPageViewAt(int viewId) {
    return getPageView(viewId);
  }

  /**
   * Non-zero while the idle timer runs; startIdleTimer checks it, so the many calls made during
   * touch events do not restart the cycle.
   */
  long lastHideTime = 0;
  private final Handler handler = new Handler();
  /**
   * Preloads zoomed images for the visible pages and reposts itself every second until
   * stopIdleTimer removes it.
   */
  private final Runnable invalidateRunnable = new Runnable() {
    @Override
    public void run() {
      preloadPages(true);
      handler.postDelayed(this, 1000);
    }
  };

  /**
   * zoomScroller carries the zoom value in its X coordinate only; offsetScroller carries a point,
   * either the strip offset or the zoom pivot.
   */
  private final Scroller zoomScroller, offsetScroller;

  public int getPageHeight() {
    return pageHeight;
  }

  public int getPageWidth() {
    return pageWidth;
  }

  /**
   * Height a page reaches at the maximum zoom.
   */
  public int getMaxPageHeight() {
    return (int) (pageHeight * maxZoom);
  }

  public int getPageInset() {
    return pageInset;
  }

  public PPReaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    PdfInjectorHolder.injectReaderView(this);

    // If the diagnostics give no numeric screenDpi, parseFloat throws and the view cannot be
    // constructed.
    dpiScale = Float.parseFloat(RalsaviaAppState.getStringOrEmpty(
        RalsaviaAppState.getInstance().getDiagnosticsJson(), "screenDpi")) / 100f;

    pageInset = PPApplication.dpToPx(5);
    // The view must be created in a context that implements ReaderController, or this cast throws
    // ClassCastException.
    activity = (ReaderController) context;
    singleFingerListener = new GalleryTouchListener(this);
    doubleFingerListener = new DoubleFingerTouchListener(this);
    pinchListener = new PdfTouchListener(this);
    primaryGestures = new GestureDetectorCompat(context, new ReaderGestureListener(this));
    secondaryGestures = new GestureDetectorCompat(context, new EmptyGestureListener(this));
    doubleFingerGestures = new GestureDetectorCompat(context, new EmptyGestureListener(this));
    // By default, single touches go to the pinch listener and gestures go to the primary reader
    // gesture listener.
    touchListener = pinchListener;
    gestures = primaryGestures;
    PPConfiguration configuration = PPConfiguration.getInstance();

    html5OverlayEnabled = configuration.getBooleanOrDefault("enable-html5-overlay", "false");

    // Set the background color for the PPReaderView (backview color)
    try {
      // A missing or unparsable colour is only printed; the view keeps its default background.
      int color = configuration.getColor("ui-background-color");
      this.setBackgroundColor(color);
      Log.d("Ralsavia", "PPWebActivity.onCreate - backgroundcolor: " + color);
    } catch (ConfigKeyNotFoundException | IllegalArgumentException e) {
      e.printStackTrace();
    }

    zoomScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    offsetScroller = new Scroller(context, new AccelerateDecelerateInterpolator());

    maxPreCachePages = 20;
  }

  /**
   * Resolves the colour string with black as the fallback; a value Color.parseColor rejects is
   * logged, and the background stays as it was.
   */
  private void setBackgroundColorFromConfigurationString(String colorString) {

    String configString =
        RalsaviaUtilities.getColorOrDefault(colorString, defaultBackgroundColor);

    if (!StringUtils.isEmpty(configString)) {
      try {
        this.setBackgroundColor(Color.parseColor(configString));
        Log.d("Ralsavia", "PPWebActivity.onCreate - backgroundcolor: " + configString);

      } catch (IllegalArgumentException e) {
        Log.d("Ralsavia", e.getMessage());
      }
    }
  }

  /* Idle timer: preloads the visible pages once per second while zoomed in */
  public synchronized void startIdleTimer() {
    // The first preload runs 100 ms after start and then once per second. Removing pending
    // callbacks first keeps a single copy of the runnable queued.
    if (lastHideTime == 0) {
      lastHideTime = System.currentTimeMillis();
      handler.removeCallbacks(invalidateRunnable);
      handler.postDelayed(invalidateRunnable, 100);
    }
  }

  @Override
  public synchronized void stopIdleTimer() {
    // Resetting lastHideTime lets the next startIdleTimer arm the timer again.
    lastHideTime = 0;
    handler.removeCallbacks(invalidateRunnable);
  }

  /**
   * Renders the pages around the current page after an orientation change.
   */
  public void preloadForOrientation() {
    // Does nothing when no page is under the sampling point, since getPageNumber then returns -1.
    int currentPage = getPageNumber();
    if (currentPage > 0) {
      boolean isLandscape =
          getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
      // The default is 4 pages on each side in landscape, where two pages show at a time, and 2 in
      // portrait; getMaxPreCacheCount may raise it.
      int maxPreCachePages = isLandscape ? 4 : 2;
      String orientation = isLandscape ? "landscape" : "portrait";
      maxPreCachePages = getMaxPreCacheCount(maxPreCachePages, orientation);
      renderPagesAround(currentPage, maxPreCachePages);
    }
  }

  /**
   * Uses the pixel area of the first page view to ask PdfCache for a usage percentage; half of
   * that, as a page count, replaces the default only when it is larger. For example, 30 percent
   * gives 15 pages, which replaces a landscape default of 4, while 6 percent gives 3 and leaves
   * the default. Any exception, such as there being no first page view, keeps the default.
   */
  private int getMaxPreCacheCount(int maxPreCachePages, String orientation) {
    try {
      PageView firstPage = getPageView(0);
      long pageSize = firstPage.getWidth() * firstPage.getHeight();
      int percent = PdfCache.getInstance().cacheUsagePercent(pageSize);
      int numberOfPages = percent / 2;
      if (numberOfPages > maxPreCachePages) {
        maxPreCachePages = numberOfPages;
      }
      Log.i("Ralsavia",
          "PPReaderView.getMaxNumberOfImagesToPreCache() - n " + orientation + ": " + numberOfPages);
    } catch (Exception e) {
    }
    Log.i("Ralsavia",
        "PPReaderView.getMaxNumberOfImagesToPreCache() - Number of pages, " + orientation + ": " + maxPreCachePages);

    return maxPreCachePages;
  }

  /**
   * Renders the pages from numPages before the current page up to numPages after it.
   */
  private void renderPagesAround(int currentPage, int numPages) {
    // Visits child indexes from currentPage - numPages up to currentPage + numPages - 1; with page
    // 3 and 2 pages that is indexes 1 to 4. A missing or non-page child gives null, the call on it
    // throws, and the empty catch moves on.
    for (int i = currentPage - numPages; i < currentPage + numPages; i++) {
      try {
        PageView pageView = getPageView(i);
        pageView.renderPage();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Keeps layer web views only within two pages of the current one. With current page 5 of 10, min
   * is 2 and max is 6 as 0-based indexes, so pages 3 to 7 get their layers and every other page's
   * containers are cleared.
   */
  private void updateLayers() {
    int pageCount = issue.getPageCount();
    // A single-page issue has no neighbours, so page 0 is always treated as in range.
    if (pageCount == 1 && getPageView(0) != null) {
      updateLayerRange(0, 0, 0);
    } else {
      int min = currentPage - 1 - 2;
      if (min < 0) {
        min = 0;
      }
      int max = currentPage - 1 + 2;
      if (max > pageCount - 1) {
        max = pageCount - 1;
      }

      // Visits every page, not only the range, so pages that have left the range get their web
      // views removed.
      for (int i = 0; i < pageCount; i++) {
        updateLayerRange(min, i, max);
      }
    }
  }

  /**
   * Compares each layer annotation of page index i with every stored tag; updateLayer acts only on
   * the matching one.
   */
  private void updateLayerRange(int min, int i, int max) {
    PageView pageView = getPageView(i);
    if (pageView != null) {
      for (PPAnnotation layer : pageView.getLayerAnnotations()) {
        for (LayerTag layerTag : layerTags) {
          updateLayer(min, i, max, layer, layerTag);
        }
      }
    }
  }

  /**
   * The container is found through its tag. Outside the range its web view is dropped. Inside it,
   * a web view is added according to the media type, compared without regard to case: "layer"
   * loads a downloaded HTML5 package and "live" loads the URL directly. Other media types, and
   * empty URLs, add nothing.
   */
  private void updateLayer(int min, int i, int max, PPAnnotation layer, LayerTag layerTag) {
    if (layerTag.getLayer().equals(layer)) {
      LinearLayout linearLayout = (LinearLayout) findViewWithTag(layerTag);
      if (linearLayout != null) {
        if (i < min || i > max) {
          clearLiveLayer(linearLayout);
        } else {
          String url = layer.getUrl();
          if (!StringUtils.isEmpty(url)) {
            String mediaType = layer.getMediaType();
            if (mediaType.equalsIgnoreCase("layer")) {
              addLayerWebView(url, linearLayout);
            } else if (mediaType.equalsIgnoreCase("live")) {
              addLiveWebView(url, linearLayout);
            }
          }
        }
      }
    }
  }

  /**
   * Removes only the first child, which is the single web view the add methods place in a
   * container; an empty container lets addLayerWebView build a new one when the page comes back
   * into range.
   */
  private void clearLiveLayer(LinearLayout linearLayout) {
    View linearChild = linearLayout.getChildAt(0);

    if (linearChild != null) {
      linearLayout.removeViewAt(0);
    }
  }

  /**
   * Preload the current, the left and the right page.
   */
  public void preloadPages(boolean inBackgroud) {
    // Runs only while zoomed. getPageNumber is 1-based, so child index currentPage - 1 is the
    // current page, currentPage - 2 its left neighbour and currentPage its right neighbour.
    // getPageView returns null for layer containers and invalid indexes, which the null checks
    // absorb.
    if (isZoomed()) {
      int currentPage = getPageNumber();
      if (currentPage > 0) {
        PageView currentPageView = getPageView(currentPage - 1);
        if (currentPageView != null) {
          currentPageView.requestZoomedImage(inBackgroud, activity);
        }
        if (currentPage > 1) {
          PageView leftPageView = getPageView(currentPage - 2);
          if (leftPageView != null) {
            leftPageView.requestZoomedImage(inBackgroud, activity);
          }
        }
        if (currentPage < getChildCount()) {
          PageView rightPageView = getPageView(currentPage);
          if (rightPageView != null) {
            rightPageView.requestZoomedImage(inBackgroud, activity);
          }
        }
      }
    }
  }

  /**
   * Child index equals page number minus one because rebuildPages adds page views in page order
   * before any layer container is added. getChildAt gives null for an index out of range, and any
   * non-page child also yields null.
   */
  public PageView getPageView(int index) {
    View childView = getChildAt(index);
    return childView instanceof PageView ? (PageView) childView : null;
  }

  @Override
  public void loadIssue(final PPIssue issue, final int pageNumber) {
    Log.d("Ralsavia", "PPReaderView.setIssue - " + issue + ", pageNumber: " + pageNumber);
    this.issue = issue;
    offset = new PointF(0, 0);
    zoom = 1f;

    rebuildPages();

    // Layer containers are added on the next global layout, after the page views created above
    // have been laid out; the listener removes itself at once, so this happens once per loadIssue.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ViewTreeObserver obs = getViewTreeObserver();
        // removeOnGlobalLayoutListener exists from Jelly Bean on; older platforms only have the
        // older method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          obs.removeOnGlobalLayoutListener(this);
        } else {
          obs.removeGlobalOnLayoutListener(this);
        }
        addLayerViews();
      }
    });

    setSnapToPageOnLayout(pageNumber);
    requestLayout();
    trackPageRead(pageNumber);
  }

  /**
   * For each layer annotation that has a URL, queues its download without a callback and adds an
   * empty LinearLayout tagged with the page and the layer. updateLayer fills the container later,
   * and layoutChildren places it over the annotation's area on its page.
   */
  private void addLayerViews() {
    int pageCount = issue.getPageCount();

    for (int i = 0; i < pageCount; i++) {
      PageView pageView = getPageView(i);
      if (pageView != null) {
        for (PPAnnotation layer : pageView.getLayerAnnotations()) {
          String url = layer.getUrl();
          if (!StringUtils.isEmpty(url)) {
            ResourceCache.getInstance().queueUrlDownload(url, (CacheCallback) null);

            // We'll show the layer view before the layer content is ready
            LinearLayout linearLayout = new LinearLayout(getContext());
            LayerTag layerTag = new LayerTag(pageView, layer);
            linearLayout.setTag(layerTag);
            layerTags.add(layerTag);
            addView(linearLayout);
          }
        }
      }
    }
  }

  /**
   * Adds a live WebView into the given LinearLayout.
   */
  private void addLiveWebView(String url, LinearLayout linearLayout) {
    // Reuses the web view already in the container. A new one stays GONE until its first page
    // finishes loading, which keeps an empty web view hidden.
    PPWebView webView = (PPWebView) linearLayout.getChildAt(0);

    if (webView == null) {
      webView = new PPWebView(getContext());
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);
      webView.setVisibility(View.GONE);
      linearLayout.addView(webView);

      webView.setWebViewClient(new WebViewClient() {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
          // This form of shouldInterceptRequest is the one used on platforms before Lollipop; both
          // forms hand the URL to the asset loader.
          return resourceLoader.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
          return resourceLoader.getAssetLoader().shouldInterceptRequest(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          Log.d("Ralsavia", "PPReaderView - setWebViewSettings/shouldOverrideUrlLoading url: " + url);
          return handleUrl(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          Log.d("Ralsavia", "PPReaderView - addLiveWebViewToLinearLayout/onReceivedError: "
              + description + " failingUrl " + failingUrl + " errorCode " + errorCode);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          Log.d("Ralsavia", "PPReaderView - addLiveWebViewToLinearLayout/onPageFinished url " + url);
          view.setVisibility(View.VISIBLE);

          // The issue may have been cleared by the time a page finishes, so null IDs are passed in
          // that case.
          analytics.trackHtml5Overlay(issue != null ? issue.getPublicationId() : null,
              issue != null ? issue.getGalleryId() : null, url);
        }

      });
    }

    // The check comes after creation, so without a subscription the container holds a hidden web
    // view that never loads.
    if (!PPApplication.getInstance().isSubscribed()) {
      return;
    }

    // Loads only while the view is hidden; once a page has finished and shown it, later layout
    // passes do not reload it.
    if (webView.getVisibility() == View.GONE) {
      webView.loadUrl(url);
    }
  }

  /**
   * Always returns true, so the web view never navigates by itself. Links the handler does not
   * take are sent as a local broadcast carrying the URL and a "browser" marker.
   */
  private boolean handleUrl(WebView view, String url) {
    if ((!urlHandler.handleLink((FragmentActivity) activity, url))) {
      // Unhandled links are passed on to the browser receiver
      Intent it = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
      it.putExtra("url", url);
      it.putExtra("ppbt", "browser");
      LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(it);
    }

    return true;
  }

  /**
   * Adds a WebView with an HTML5 layer to the given LinearLayout.
   */
  private void addLayerWebView(String url, final LinearLayout linearLayout) {
    // Builds a web view only when the container is empty. The URL's query, or its fragment when it
    // has no query, is set aside and attached again to the downloaded package's index.html. For
    // example, "layer?a=1" downloads "layer" and loads ".../index.html?a=1".
    final View linearChild = linearLayout.getChildAt(0);

    if (linearChild == null) {
      final WebView webView = createWebView();

      final Uri uri = Uri.parse(url);

      String query = uri.getQuery();
      String urlWithoutQuery;

      // Without a query, the parameters are taken from the fragment
      if (StringUtils.isEmpty(query)) {
        query = uri.getFragment();
        urlWithoutQuery = RalsaviaUtilities.stripFragment(url);
      } else {
        urlWithoutQuery = RalsaviaUtilities.stripQuery(url);
      }
      final String queryString = query;

      // Every layout pass while the container is still empty calls this method again and queues
      // another download. The child-count check in the callback therefore lets only the first
      // result insert a web view.
      ResourceCache.getInstance().queueUrlDownload(urlWithoutQuery, new CacheCallback() {
        @Override
        public void onFile(String url, File file) {
          // Only a directory result is used, since the page is loaded from index.html inside it;
          // any other file is only logged.
          if (file.isDirectory()) {
            if (linearLayout.getChildCount() == 0) {
              linearLayout.addView(webView);
              String pageUrl = "file://" + file.getAbsolutePath() + "/index.html";
              if (queryString != null) {
                pageUrl += "?" + queryString;
              }
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
              }
              webView.loadUrl(resourceLoader.rewriteUrl(pageUrl));
              // resumeTimers acts on every WebView in the process, not just this one.
              webView.resumeTimers();
              analytics.trackHtml5Overlay(issue != null ? issue.getPublicationId() : null,
                  issue != null ? issue.getGalleryId() : null, url);

            }
          } else {
            Log.d("Ralsavia",
                "PPReaderView - setWebViewSettings: the file is not a directory. There was an error, please check it.");
          }
        }

        @Override
        public void onFailure(String url, Exception e) {
          Log.d("Ralsavia",
              "PPReaderView - setWebViewSettings/onUrlError: there was an error, please check it: "
                  + (e == null ? "null" : e.getMessage()));
        }
      });
    }
  }

  /**
   * Fills its container, uses a wide viewport and routes links and resource requests the same way
   * as live web views. Unlike those, it does not change its visibility or track analytics when a
   * page finishes.
   */
  private WebView createWebView() {
    PPWebView webView = new PPWebView(getContext());
    ViewGroup.LayoutParams linearParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(linearParams);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("Ralsavia", "PPReaderView - setWebViewSettings/shouldOverrideUrlLoading url: " + url);
        return handleUrl(view, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("Ralsavia", "PPReaderView - setWebViewSettings/onReceivedError: "
            + description + " failingUrl " + failingUrl + " errorCode " + errorCode);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("Ralsavia", "PPReaderView - setWebViewSettings/onPageFinished url " + url);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return resourceLoader.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return resourceLoader.getAssetLoader().shouldInterceptRequest(request.getUrl());
      }
    });

    return webView;
  }

  /**
   * Bottom banner height (dp). Used for layout calculations.
   */
  @Override
  public void setBottomBannerHeight(int bannerHeight) {
    // Stored in pixels because computeLayout and clampOffset subtract it directly from pixel
    // sizes.
    this.bannerHeight = PPApplication.dpToPx(bannerHeight);
  }

  /**
   * computeLayout multiplies the width by aspectRatio to get the height, so values below 1 mean
   * pages wider than they are tall; such pages always get one column.
   */
  public boolean isFitToWidth() {
    if (issue == null) {
      return false;
    }

    // Portrait pages are only displayed using a single column (regardless of zoom)
    float aspectRatio = issue.getAspectRatio();
    if (aspectRatio < 1f) {
      return true;
    }

    // Otherwise a single column is used unless the screen is in landscape orientation
    return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
  }

  public void setSnapToPageOnLayout(int pageNumber) {
    this.snapToPageOnLayout = pageNumber;
  }

  @Override
  public void setSnapToPageOnLayoutChanged(int pageNumber) {
    this.snapToPageOnLayoutChanged = pageNumber;
  }

  public void showFeatureNotAvailableDialog() {
    activity.showFeatureNotAvailableDialog();
  }

  /**
   * The explicit check after the assertions means a missing or unready issue leaves the existing
   * children untouched. Pages are fetched 1-based, and a null page gets no view, which shifts the
   * index of every later page view.
   */
  private void rebuildPages() {
    Assertions.assertNotNull(issue);
    Assertions.assertTrue(issue.isFullyReady());
    if (issue == null || !issue.isFullyReady()) {
      return;
    }

    removeAllViews();
    int pageCount = issue.getPageCount();

    for (int i = 1; i <= pageCount; i++) {
      PPPage page = issue.getPage(i);
      Assertions.assertNotNull(page);
      if (page != null) {
        PageView pv = new PageView(getContext(), null);
        pv.setActivity(activity);
        pv.setPage(page);
        addView(pv);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int r, int bottom) {
    if (issue == null) {
      return;
    }
    computeLayout(changed, left, top, r, bottom);
    layoutChildren();

    // Preload when the layout has changed
    if (changed) {
      // On a real layout change, a zoomed view fetches zoomed images for the visible pages right
      // away, while an unzoomed one renders the pages around the current page.
      if (isZoomed()) {
        preloadPages(false);
      } else {
        preloadForOrientation();
      }
    }

    if (html5OverlayEnabled) {
      updateLayers();
    }

    updateCurrentPage(changed);
  }

  /**
   * Scales the largest possible single page to fit the given rect, using half
   * the width when two columns are shown.
   *
   * @param changed  change flag
   * @param left     left coordinate of view area
   * @param top      top coordinate of view area
   * @param right    right coordinate of view area
   * @param maxHeight bottom coordinate of view area
   */
  private void computeLayout(boolean changed, int left, int top, int right, int maxHeight) {
    // For example, a 1080 x 1920 portrait view with a 15 px inset and no banner gives 1050 x 1890
    // of usable space. With an aspect ratio of 1.4, the width is min(1050, round(1890 / 1.4) =
    // 1350) = 1050 and the height is 1470. In landscape, a ratio of at least 1 halves the width
    // first, for two columns.
    float aspectRatio = issue.getAspectRatio();
    int availableWidth = right - left - pageInset - pageInset;
    // The bottom margin is the larger of the inset and the banner height, so a banner replaces the
    // inset rather than adding to it.
    int availableHeight = maxHeight - top - pageInset - Math.max(pageInset, bannerHeight);

    if (!isFitToWidth()) {
      availableWidth = availableWidth / 2;
    }
    float newWidth = Math.min(availableWidth, Math.round(availableHeight / aspectRatio));
    float newHeight = newWidth * aspectRatio;

    pageWidth = Math.round(newWidth);
    pageHeight = Math.round(newHeight);
    maxZoom = 2f * dpiScale;
    // Both snaps may be pending; the layout-changed one runs second and overrides the first when
    // the changed flag is set.
    if (snapToPageOnLayout != -1) {
      offset = getOffsetForPage(snapToPageOnLayout);
      snapToPageOnLayout = -1;
    }
    if (changed && snapToPageOnLayoutChanged != -1) {
      offset = getOffsetForPage(snapToPageOnLayoutChanged);
      snapToPageOnLayoutChanged = -1;
    }
  }

  /**
   * Page views are placed by child index, using index + 1 as the page number. Layer containers are
   * placed at their annotation's bounds on the page, shifted by that page's position in the strip.
   */
  private void layoutChildren() {
    int count = getChildCount();
    for (int index = 0; index < count; index++) {
      View child = getChildAt(index);
      if (child instanceof PageView) {
        PageView pageView = (PageView) child;
        RectF bounds = getPageBounds(index + 1);
        pageView.layout((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
      } else if (child instanceof LinearLayout) {
        LinearLayout linearLayout = (LinearLayout) child;
        // Every LinearLayout child is expected to carry a LayerTag, since addLayerViews is the
        // only place that adds one here.
        LayerTag layerTag = (LayerTag) linearLayout.getTag();
        PageView page = layerTag.getPage();
        Rect layerBounds = page.getAnnotationBounds(layerTag.getLayer());
        // Uses the page's own number rather than the child index to position the layer, matching
        // the page view that owns the annotation.
        RectF pageBounds = getPageBounds(page.getPage().getPageNumber());

        int left = layerBounds.left + (int) pageBounds.left;
        int top = layerBounds.top + (int) pageBounds.top;
        int bottom = layerBounds.bottom + (int) pageBounds.top;
        int right = layerBounds.right + (int) pageBounds.left;

        linearLayout.layout(left, top, right, bottom);

        // The web view inside is laid out directly to the container's size, with its origin at the
        // container's top-left corner.
        WebView webView = (WebView) linearLayout.getChildAt(0);
        if (webView != null) {
          webView.layout(0, 0, right - left, bottom - top);
        }
      }
    }
  }

  /**
   * Reports the page under the sampling point when it differs from currentPage or the layout
   * changed. When no page is under the point (-1), nothing is reported.
   */
  private void updateCurrentPage(boolean changed) {
    int oldPage = getPageNumber();
    if (oldPage > 0) {
      if (oldPage != currentPage || changed) {
        checkLastPage(oldPage);

        setCurrentPage(oldPage);
      }
    }
  }

  private void checkLastPage(int oldPage) {
    // For a featured issue, reaching the last page shows the paywall. With two columns the
    // reported page can be the last one, and currentPage > -1 skips the very first report after
    // loading.
    if (issue.isFeatured() && oldPage >= issue.getPageCount() && currentPage > -1) {
      activity.showPaywall();
    }
  }

  /**
   * Fades in the current page and, in landscape, its right neighbour at child index oldPage, which
   * is the other page of the visible pair.
   */
  private void setCurrentPage(int oldPage) {
    currentPage = oldPage;
    getPageView(oldPage - 1).startFadeIn();

    if (oldPage < issue.getPageCount() && getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
      getPageView(oldPage).startFadeIn();
    }
    ((ReaderController) getContext()).onCurrentPageChanged(currentPage);
  }

  @Override
  public float getZoom() {
    return zoom;
  }

  @Override
  public boolean isZoomed() {
    return zoom > MIN_ZOOM;
  }

  // touch event handling
  @Override
  public float zoomAtCenter(float newZoom, boolean animate, int duration) {
    // The centre is computed with integer division, so an odd width or height drops half a pixel.
    return zoomAt(newZoom, new PointF(getWidth() / 2, getHeight() / 2), animate, duration);
  }

  public float zoomAt(float newZoom, PointF point, boolean animate, int duration) {

    return zoomInternal(newZoom, point, animate, false, duration, new NoOpZoomListener());
  }

  private float zoomInternal(float newZoom, PointF point, boolean animate, final boolean move, int duration,
                             final ZoomCallback callback) {
    com.google.common.base.Preconditions.checkNotNull(newZoom == Float.NaN);

    // Clamps into [1, maxZoom]; with maxZoom 6.4, a request for 10 becomes 6.4 and one for 0.5
    // becomes 1.
    newZoom = Math.min(maxZoom, Math.max(MIN_ZOOM, newZoom));

    final float oldZoom = zoom;
    if (oldZoom == newZoom) {
      // Avoid unnecessary updates (and scale PDF bitmap only as needed)
      return newZoom;
    }

    // Animated changes smaller than 0.2 are applied at once, and the callback is told the
    // animation ended.
    if (animate && Math.abs(oldZoom - newZoom) < 0.2f) {
      zoomAround(newZoom, point);
      callback.onAnimationEnd();
      return zoom;
    }

    if (animate) {

      zoomScroller.forceFinished(true);
      offsetScroller.forceFinished(true);
      // startX holds the old zoom, startY the pivot's x and startPointY the pivot's y, all
      // multiplied by PRECISION.
      int startX = (int) (oldZoom * PRECISION);
      int startY = (int) (point.x * PRECISION);
      int startPointY = (int) (point.y * PRECISION);
      // The pivot's target is the horizontal centre and 10 dp below the vertical centre; the view
      // moves toward it only when move is true.
      int dx = (int) (getWidth() / 2f * PRECISION - startY);
      int targetY = (int) ((getHeight() / 2f + PPApplication.dpToPx(10)) * PRECISION);
      int dy = targetY - startPointY;
      int dz = (int) (newZoom * PRECISION - startX);

      zoomScroller.startScroll(startX, 0, dz, 0, duration);
      // setLoading(false) here is paired with setLoading(true) when the animation finishes.
      activity.setLoading(false);
      offsetScroller.startScroll(startY, startPointY, dx, dy, duration);
      final PointF pt = point;
      // Steps both scrollers once per posted run and posts itself again until the zoom scroller
      // finishes; each step zooms around the current pivot, which keeps the point under the pivot
      // fixed.
      post(new Runnable() {

        @Override
        public void run() {
          boolean finished;

          zoomScroller.computeScrollOffset();
          float currZoom = zoomScroller.getCurrX() / PRECISION;
          zoomAround(currZoom, pt);

          if (move) {
            offsetScroller.computeScrollOffset();
            float currX = offsetScroller.getCurrX() / PRECISION;
            float currY = offsetScroller.getCurrY() / PRECISION;
            // Shifts the strip by how far the pivot moved since the last step, then stores the new
            // pivot so the next step applies only the remaining change. pt is the caller's PointF,
            // so the caller sees it move.
            PointF offset = new PointF(currX - pt.x + PPReaderView.this.offset.x,
                currY - pt.y + PPReaderView.this.offset.y);
            PPReaderView.this.offset = offset;
            requestLayout();
            pt.x = currX;
            pt.y = currY;
          }

          finished = zoomScroller.isFinished();

          if (!finished) {
            post(this);
          } else {
            // An animation that ends fully zoomed out snaps to the current page through
            // refreshPage; in both cases the idle timer follows the final zoom.
            if (zoom == MIN_ZOOM) {
              refreshPage(false);
            }
            updateIdleTimer();
            activity.setLoading(true);
          }
        }
      });
    } else {
      // argument point is an absolute point on the view
      float xPos = ((point.x - offset.x) / zoom);
      float yPos = ((point.y - offset.y) / zoom);

      float xposZoomedOut;
      float yposZoomedOut;
      xposZoomedOut = point.x - xPos * newZoom;
      yposZoomedOut = point.y - yPos * newZoom;

      zoom = newZoom;

      PointF newOffset = new PointF(xposZoomedOut, yposZoomedOut);
      PointF oldOffset = new PointF(offset.x, offset.y);
      // setOffsetClamped requests a layout only when the clamped offset differs, so the check
      // below makes sure a zoom change with an unchanged offset is still laid out.
      setOffsetClamped(newOffset, false);
      if (oldOffset.equals(offset)) {
        // if we didnt need to apply an additional offset after zoom, we scale here
        // otherwise the scale will happen after offset is applied in onLayout()
        requestLayout();
      }
    }
    return zoom;
  }

  /**
   * Zooms at once without animation, keeping the given view point fixed.
   */
  public void zoomAround(final float newZoom, PointF point) {
    zoomAt(newZoom, point, false, 0);
  }

  /**
   * Sets the offset of the pages in the view.
   */
  public PointF setOffset(PointF proposedOffset, final boolean withDragRubberBand, boolean animate, int duration) {

    // The target is clamped before animating, so the scroll always ends inside the allowed range;
    // the rubber-band flag carries through to each step.
    PointF offset = clampOffset(proposedOffset, withDragRubberBand);

    if (animate) {
      offsetScroller.forceFinished(true);
      int startX = (int) (this.offset.x * PRECISION);
      int startY = (int) (this.offset.y * PRECISION);
      int dx = (int) ((offset.x - this.offset.x) * PRECISION);
      int dy = (int) ((offset.y - this.offset.y) * PRECISION);
      // A zero distance posts nothing, so the loading flag is not toggled either.
      if (dx != 0 || dy != 0) {
        Log.v("Ralsavia", "PPReaderView.setOffset - animated offset dx: " + dx + ", dy: " + dy);
        offsetScroller.startScroll(startX, startY, dx, dy, duration);
        activity.setLoading(false);
        // Each step applies the scroller's current position through setOffsetClamped, which
        // requests a layout. At the end, when unzoomed, it redraws the nearby pages and fades in
        // the page, or in landscape the pair of pages, under the sampling point.
        post(new Runnable() {
          @Override
          public void run() {
            offsetScroller.computeScrollOffset();
            float currX = offsetScroller.getCurrX() / PRECISION;
            float currY = offsetScroller.getCurrY() / PRECISION;
            PointF offset = new PointF(currX, currY);
            setOffsetClamped(offset, withDragRubberBand);

            if (!offsetScroller.isFinished()) {
              PPReaderView.this.post(this);
            } else {
              if (zoom == MIN_ZOOM) {
                invalidateVisiblePages();
                int page = PPReaderView.this.getPageNumber();
                if (page > 0) {
                  PPReaderView.this.getPageView(page - 1).startFadeIn();
                  if (page < PPReaderView.this.issue.getPageCount() && getResources().getConfiguration().orientation
                      == Configuration.ORIENTATION_LANDSCAPE) {
                    PPReaderView.this.getPageView(page).startFadeIn();
                  }
                }
              }

              activity.setLoading(true);
            }
          }
        });
      }
    } else if (!this.offset.equals(offset.x, offset.y)) {
      Log.d("Ralsavia",
          "PPReaderView.setOffset - apply new offset: " +
              "mOffset: " + this.offset +
              " offset: " + offset +
              " proposedOffset: " + proposedOffset);
      this.offset = offset;
      requestLayout();
    }

    // With animation this is still the starting offset, because the scroll has only just been
    // started.
    return this.offset;
  }

  public void setOffsetClamped(PointF offset, final boolean withDragRubberBand) {
    setOffset(offset, withDragRubberBand, false, 0);
  }

  /**
   * Limits the strip offset. Content shorter than the view is centred vertically in the space
   * above the banner; for example, 1470 px of pages in a 1920 px view with no banner gives a fixed
   * y of 225. Taller content can move between the inset at the top and the inset at the bottom.
   * The local pageWidth is the whole strip width, while this.pageWidth is the unzoomed single
   * page.
   */
  private PointF clampOffset(PointF offset, boolean withDragRubberBand) {
    RectF bounds = getPagesBoundsInView();
    if (bounds == null) {
      // no page views exist
      return offset;
    }

    float pageHeight = bounds.height();
    float pageWidth = bounds.width();

    float viewWidth = getWidth();
    float viewHeight = getHeight();

    float minY;
    float maxY;

    if (pageHeight < viewHeight) {
      minY = (viewHeight - pageHeight - bannerHeight) / 2;
      maxY = minY;
    } else {
      minY = pageInset;
      maxY = viewHeight - pageHeight - pageInset;
    }

    float minX;
    float maxX;

    if (pageWidth < viewWidth) {
      minX = (viewWidth - pageWidth) / 2;
      maxX = minX;
    } else {
      // A wide strip may scroll until its left edge reaches, or its right edge comes back to, the
      // edges of an unzoomed page centred in the view.
      minX = (viewWidth - this.pageWidth) / 2;
      maxX = this.pageWidth + minX - pageWidth;
    }

    // Keep x and y within the allowed range so the pages do not move
    // out of the view (outside the device edges)
    float x = Math.min(minX, Math.max(maxX, offset.x));
    float y = Math.min(minY, Math.max(maxY, offset.y));

    // The rubber band lets a quarter of the overshoot through: dragging 40 px past a limit moves
    // the strip 10 px beyond it. Vertical rubber banding applies only when zoomed.
    if (withDragRubberBand) {
      x += (offset.x - x) / 4f;
      if (isZoomed()) {
        y += (offset.y - y) / 4f;
      }
    }

    return new PointF(x, y);
  }

  @Override
  public int getPageNumber() {
    if (issue != null) {
      // Needs to capture the page number depending on the X position
      // when the previous page has been scrolled to the right
      int xPosition = (int) (getWidth() * 0.45f);
      int yPosition = (int) (getHeight() * 0.5f);
      int numPages = issue.getPageCount();

      for (int index = 1; index <= numPages; index++) {
        RectF pageBounds = getPageBounds(index);
        if (pageBounds.contains(xPosition, yPosition)) {
          return index;
        }
      }
    }
    // Returns -1 without an issue, or when the sampling point falls in a gap or outside every
    // page.
    return -1;
  }

  @Override
  public int getPageAt(float posX, float posY) {
    if (issue != null) {
      int numPages = issue.getPageCount();

      for (int index = 1; index <= numPages; index++) {
        RectF pageBounds = getPageBounds(index);
        if (pageBounds.contains((int) posX, (int) posY)) {
          return index;
        }
      }
    }

    return 1;
  }

  private PointF getOffsetForPage(int pageNumber) {
    PointF offset = null;

    int pageCount = issue.getPageCount();

    // Out-of-range numbers are clamped to the first or last page.
    pageNumber = Math.max(1, Math.min(pageCount, pageNumber));

    offset = this.offset;
    float pageX = offset.x;
    // In two columns, an inner page aligns the right edge of the pair's even left page with the
    // view centre; page 5 uses page 4, since 5 - 5 % 2 = 4. The first and last pages are centred
    // alone. Adding the current offset undoes the current position already contained in the
    // bounds.
    if (isDoubleSided() && pageNumber > 1 && pageNumber < pageCount) {
      // Align the right edge of the spread's left page with the centre of the view
      RectF bounds = getPageBounds(pageNumber - (pageNumber % 2));
      if (bounds != null) {
        pageX = getWidth() / 2 - bounds.right + this.offset.x;
      }
    } else {
      RectF bounds = getPageBounds(pageNumber);
      if (bounds != null) {
        pageX = (getWidth() - bounds.width()) / 2 - bounds.left + this.offset.x;
      }
    }
    // Keeps the current vertical offset and clamps the result, so the page can land nearer the
    // edge than requested at the ends of the strip.
    offset = clampOffset(new PointF(pageX, this.offset.y), false);
    return offset;
  }

  @Override
  public void goToPage(int pageNumber, boolean animate) {
    // Calls the controller before moving, so it knows the target page even when the zoomed branch
    // below does nothing because no page is under the sampling point.
    com.google.common.base.Preconditions.checkNotNull(issue);

    activity.setPageNumber(pageNumber);

    float zoom = getZoom();
    if (zoom > MIN_ZOOM) {
      int currentPageNumber = getPageNumber();
      if (currentPageNumber > 0) {
        int offsetX;

        // Zoomed jumps to a page that is not a neighbour happen at once; moving to a neighbour
        // zooms out around a pivot placed off to one side so the unzoomed strip ends up shifted.
        int delta = pageNumber - currentPageNumber;
        if (Math.abs(delta) > 1) {
          // Change is to a page that is not adjacent to the current page:
          // zoom back first, then jump to the page.
          zoomAtCenter(1f, false, 0);
          setOffsetClamped(getOffsetForPage(pageNumber), false);
        } else {
          int pageWidth = getPageWidth();
          if (delta <= 0) {
            // Right edge of the page when flipping backward
            offsetX = pageWidth + (getPageWidth() / 2);
          } else {
            // Left edge of the page when flipping forward
            offsetX = pageWidth;
          }
          // With a page width of 500, going forward one page puts the pivot at x = -500, and going
          // back one puts it at x = 750, since (500 + 250) * -1 is negated; a delta of 0 uses x =
          // 0.
          offsetX *= delta;
          zoomAt(MIN_ZOOM, new PointF(-offsetX, getHeight() / 2), animate, 200);
        }
      }
    } else {
      setOffset(getOffsetForPage(pageNumber), false, animate, 200);
    }

    // These are child indexes, covering pages pageNumber + 1 down to pageNumber - 2; negative or
    // missing indexes are handled by invalidatePage.
    invalidatePage(pageNumber);
    invalidatePage(pageNumber - 1);
    invalidatePage(pageNumber - 2);
    invalidatePage(pageNumber - 3);

    trackPageRead(pageNumber);
  }

  /**
   * Takes a 0-based child index. An index with no child gives null, and the resulting
   * NullPointerException is only logged.
   */
  public void invalidatePage(int pageIndex) {
    try {
      getChildAt(pageIndex).invalidate();
    } catch (NullPointerException e) {
      Log.e("Ralsavia",
              "Error, trying to invalidate page: " + pageIndex + "and the count is: " + getChildCount());
    }
  }

  @Override
  public void invalidateCurrentPages() {
    // Child indexes pageNumber - 1 to pageNumber + 1 are the page under the sampling point and its
    // two neighbours.
    int pageNumber = getPageNumber();
    if (pageNumber > 0) {
      invalidatePage(pageNumber - 1);
      invalidatePage(pageNumber);
      invalidatePage(pageNumber + 1);
    }
  }

  private void trackPageRead(int pageNumber) {
    if (pageNumber == lastPage)
      return;

    // Unzoomed in two columns, both pages of the visible pair are tracked as one change. For
    // example, going from page 2 to page 5 ends page 2 and starts page 4, then ends page 3 and
    // starts page 5. Java's truncating division turns a lastPage of -1 into 0.
    if (isDoubleSided() && !isZoomed() && pageNumber > 1) {
      // Two pages of a spread are shown: handle both of them
      int lastPagePadded = (lastPage / 2) * 2;
      int pageNumberPadded = (pageNumber / 2) * 2;
      trackPageReadChange(pageNumberPadded, pageNumber, lastPagePadded);
      trackPageReadChange(pageNumberPadded + 1, pageNumber, lastPagePadded + 1);
    } else {
      trackPageReadChange(pageNumber, pageNumber, lastPage);
    }
  }

  private void trackPageReadChange(int pageNumber, int toPage, int fromPage) {
    // Pages outside 1 to page count are ignored, which also skips the second page of a pair past
    // the end of the issue.
    if (issue != null && pageNumber > 0 && pageNumber <= issue.getPageCount()) {
      analytics.trackPageReadEnd(issue, fromPage);
      analytics.trackPageReadStart(issue, pageNumber, null);

      // Records the page that was requested, not the padded one, so trackPageRead's duplicate
      // check compares against the requested page.
      lastPage = toPage;
    }
  }

  public void refreshPage(boolean smooth) {
    goToPage(getPageNumber(), smooth);
  }

  @Override
  public boolean isDoubleSided() {
    // Uses the unzoomed page width, so two 900 px pages in a 1920 px view count as double-sided
    // whatever the zoom.
    return pageWidth * 2 < getWidth();
  }


  /**
   * Get the bounds of the given page (1-based) in view coordinates.
   */
  @Override
  public RectF getPageBounds(int index) {

    // All pages share one y, and x advances by one zoomed page width per page. Integer division
    // adds one zoomed inset before each even page, so page 1 stands alone and pages 2 and 3, 4 and
    // 5 and so on touch in pairs.
    float width = pageWidth * zoom;
    float height = pageHeight * zoom;

    float pageInsetZoomed = pageInset * zoom;

    float x = offset.x + (index - 1) * width + pageInsetZoomed * (index / 2);
    float y = offset.y;

    return new RectF(x, y, x + width, y + height);
  }

  /**
   * The union of all page rectangles; null when there is no issue or it has no pages, which
   * clampOffset treats as nothing to limit.
   */
  private RectF getPagesBoundsInView() {
    RectF pagesBounds = null;
    if (issue != null) {
      int pageCount = issue.getPageCount();

      for (int i = 1; i <= pageCount; i++) {
        RectF bounds = getPageBounds(i);
        if (i == 1) {
          pagesBounds = bounds;
        } else {
          pagesBounds.union(bounds);
        }
      }
    }

    return pagesBounds;
  }

  /**
   * Called at the start of each gesture so later moves measure from this point and from the offset
   * at that moment.
   */
  public void setTouchStart(float touchX, float touchY) {
    touchStart.x = touchX;
    touchStart.y = touchY;
    startOffset.x = offset.x;
    startOffset.y = offset.y;

    dragLockedHorizontally = false;
    dragLockedVertically = false;
    pinchingStarted = false;
    pinchingStartSpan = 0;
    pinchingStartZoom = 0;
  }

  public void invalidateVisiblePages() {
    long now = System.currentTimeMillis();
    // Runs at most once per 200 ms and redraws child indexes from five before to five after the
    // current page number.
    if ((now - lastInvalidateTime) > 200) {
      int current = getPageNumber();

      if (current > 0) {
        int start = current - 5;
        int end = current + 5;

        for (int i = start; i <= end; i++) {
          if (i >= getChildCount()) {
            return;
          }
          // A start below zero jumps to index 0; for current page 2, the loop covers indexes 0 to
          // 7.
          if (i < 0) {
            i = 0;
          }
          View view = getChildAt(i);
          if (view instanceof PageView) {
            PageView pageView = (PageView) view;
            pageView.invalidate();
          }
        }
        lastInvalidateTime = now;
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (issue == null) {
      return false;
    }

    // The active gesture detector sees each event first; only events it does not consume reach the
    // active touch listener. Returning true keeps the rest of the gesture coming to this view.
    if (!gestures.onTouchEvent(event)) {
      touchListener.handleTouchEvent(event);
    }

    updateIdleTimer();

    return true;
  }

  /**
   * Keeps the periodic zoomed-image preload running exactly while zoomed.
   */
  public void updateIdleTimer() {
    if (isZoomed()) {
      startIdleTimer();
    } else {
      stopIdleTimer();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.v("Ralsavia", "PPReaderView.onKeyDown - keyCode: " + keyCode);

    // Zoom reader
    if (keyCode == KeyEvent.KEYCODE_BACK && getZoom() > 1f) {
      zoomAtCenter(1f, true, 200);
      return true;
    }
    stopIdleTimer();
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Find the page containing the touch point.
   */
  public PageView findPageAt(ViewGroup viewGroup, PointF point) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View childView = viewGroup.getChildAt(i);
      PointF childPoint = toChildPoint(viewGroup, childView, point);
      if (childView instanceof PageView) {
        PageView pageView = (PageView) childView;
        if (pageView.getPageBoundsInView().contains((int) childPoint.x, (int) childPoint.y)) {
          return pageView;
        }
      } else if (childView instanceof ViewGroup) {
        PageView pageView = findPageAt((ViewGroup) childView, childPoint);
        if (pageView != null) {
          return pageView;
        }
      }
    }
    return null;
  }

  /**
   * Get the page number of the given page view, or 0 if there is none.
   */
  public int getPageNumberAtPoint(PageView view) {
    // A null view, or one without a page, gives 0.
    if (view != null) {
      PPPage page = view.getPage();
      if (page != null) {
        int pageNumber = page.getPageNumber();
        Log.v("Ralsavia", "PPReaderView.getPageNumberAtPoint - page: " + pageNumber);
        return pageNumber;
      }
    }
    Log.v("Ralsavia", "PPReaderView.getPageNumberAtPoint - clicked outside a page");

    return 0;
  }

  /**
   * Get the annotation at the touch point.
   */
  public PPAnnotation getAnnotationAt(PointF point, PageView view) {
    if (view != null) {
      PointF pointAtView = toChildPoint(this, view, point);
      return view.findAnnotationAt(pointAtView);
    }
    return null;
  }

  /**
   * Convert point in parent coordinate system to point in child coordinate system.
   *
   * @param parent     container view.
   * @param child      a descendant of {@code parent}.
   * @param parentPoint coordinates of a point in {@code parent}'s coordinate system
   * @return equivalent point in {@code child}'s coordinate system.
   */
  public PointF toChildPoint(ViewGroup parent, View child, PointF parentPoint) {
    int x = (int) parentPoint.x;
    int y = (int) parentPoint.y;
    Rect rect = new Rect(x, y, x, y);
    parent.offsetRectIntoDescendantCoords(child, rect);
    return new PointF(rect.left, rect.top);
  }

  /**
   * Needs at least two pointers in the event and measures only between the first two.
   */
  public float getPinchSpan(MotionEvent event) {
    float dx = event.getX(1) - event.getX(0);
    float dy = event.getY(1) - event.getY(0);
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  public PointF getPinchCenter(MotionEvent event) {
    float x = (event.getX(0) + event.getX(1)) / 2;
    float y = (event.getY(0) + event.getY(1)) / 2;
    return new PointF(x, y);
  }

  public boolean isPinchingStarted() {
    return pinchingStarted;
  }

  public PointF getOffset() {
    return offset;
  }

  public PointF getTouchStart() {
    return touchStart;
  }

  public float getOnTouchPinchingStartSpan() {
    return pinchingStartSpan;
  }

  public void setOnTouchPinchingStartSpan(float span) {
    pinchingStartSpan = span;
  }

  public void setOnTouchPinchingStartZoom(float pinchingStartZoom) {
    this.pinchingStartZoom = pinchingStartZoom;
  }

  public float getOnTouchPinchingStartZoom() {
    return pinchingStartZoom;
  }

  public boolean isDragLockedHorizontally() {
    return dragLockedHorizontally;
  }

  public void setOnTouchDragLockedHorizontally(boolean dragLockedHorizontally) {
    this.dragLockedHorizontally = dragLockedHorizontally;
  }

  public void setOnTouchDragLockedVertically(boolean dragLockedVertically) {
    this.dragLockedVertically = dragLockedVertically;
  }

  public boolean isDragLockedVertically() {
    return dragLockedVertically;
  }

  public PointF getStartOffset() {
    return startOffset;
  }

  public void setOnTouchPinchingStarted(boolean pinchingStarted) {
    this.pinchingStarted = pinchingStarted;
  }

  /**
   * Switches both the touch handler and the gesture detector, unlike the methods below, which each
   * change only one of them.
   */
  public void useDoubleFingerTouch() {
    touchListener = doubleFingerListener;
    gestures = doubleFingerGestures;
  }

  public void saveTouchListener() {
    savedTouchListener = touchListener;
  }

  public void restoreTouchListener() {
    touchListener = savedTouchListener;
  }

  public float getMaxZoom() {
    return maxZoom;
  }

  public void useDefaultGestures() {
    gestures = primaryGestures;
  }

  public void useSecondaryGestures() {
    gestures = secondaryGestures;
  }

  public TouchListener getDoubleFingerListener() {
    return doubleFingerListener;
  }

  /**
   * Fills the configured template with the page number and the issue's publication and gallery
   * IDs, with spaces turned into underscores. Nothing is tracked when no page is under the
   * sampling point.
   */
  public void trackZoomReader() {
    Resources resources = getResources();
    String trackingKey = resources.getString(R.string.analytics_zoom_reader_id);
    String template = resources.getString(R.string.analytics_zoom_reader);

    int page = getPageNumber();
    if (page < 0) {
      return;
    }

    String actionName = template.replace("{pageNumber}", String.valueOf(page)).replace(
        "{publicationId}", issue.getPublicationId().replace(" ", "_")).replace("{issueId}",
        issue.getGalleryId().replace(" ", "_"));

    analytics.trackEventByKey(trackingKey, actionName);
  }

  /**
   * Content-opened and screen-view events are always tracked. The extraction event needs at least
   * three path segments, using the first as the section and the third, without ".xml", as the
   * article ID; otherwise it throws and is skipped.
   */
  public void trackArticleUrl(String articleURL) {
    Resources resources = getResources();
    IssueSet article = issue.getOrCreateLayer(articleURL);

    analytics.trackContentOpened(issue, "article", articleURL, article.getName());

    String trackingKey = resources.getString(R.string.analytics_open_text_extraction_id);
    String template = resources.getString(R.string.analytics_open_text_extraction);

    try {
      Uri uri = Uri.parse(articleURL);
      List<String> path = uri.getPathSegments();

      String cleanSection = path.get(0).replace(" ", "_");
      String cleanId = path.get(2).replace(".xml", "").replace(" ", "_");
      String actionName = template.replace("{section}", cleanSection).replace("{articleId}", cleanId).replace(
          "{pageNumber}", String.valueOf(getPageNumber())).replace("{publicationId}",
          issue.getPublicationId().replace(" ", "_")).replace("{issueId}",
          issue.getGalleryId().replace(" ", "_"));

      analytics.trackEventByKey(trackingKey, actionName);
    } catch (Exception e) {
      // bad url, do not track
      Log.w("Ralsavia", String.format("PPReaderView.trackArticleUrl - malformed url. Do not track: %s",
          articleURL));
    }
    analytics.trackScreenView("article", "article/{url}".replace("{url}", articleURL), (FragmentActivity) activity);
  }

  public void refreshUnlessActionBarShowing() {
    activity.refreshUnlessActionBarShowing();
  }

  /**
   * Clearing lastPage first stops trackPageRead from skipping the same page, so the last page is
   * reported again, as ending page -1 and starting it anew.
   */
  @Override
  public void trackLastPageRead() {
    int page = lastPage;
    lastPage = -1;
    trackPageRead(page);
  }

  public void requestInterstitial(boolean slideFromRight) {
    activity.setFullscreen(slideFromRight);
  }

  @Override
  public void registerAnnotationReceiver() {
    // Listens for the platform's connectivity-change broadcast, so annotated pages redraw when the
    // network changes.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    getContext().registerReceiver(annotationReceiver, intentFilter);
  }

  @Override
  public void unregisterAnnotationReceiver() {
    // The receiver is registered on the context, so it is unregistered there too
    try {
      getContext().unregisterReceiver(annotationReceiver);
    } catch (IllegalArgumentException e) {
      // not registered
    }
  }

  public PPIssue getIssue() {
    return issue;
  }

  /**
   * With issue null, onLayout, onTouchEvent and getPageNumber do nothing until the next loadIssue.
   */
  @Override
  public void clearPages() {
    issue = null;
    removeAllViews();
  }

  /**
   * Callback for zoom calls that need no notice when a short animated zoom ends.
   */
  private class NoOpZoomListener implements ZoomCallback {
    @Override
    public void onAnimationEnd() {

    }
  }

  /**
   * Tag of a layer container, linking it to its page view and annotation. Because it does not
   * override equals, findViewWithTag matches a container only with this exact tag instance.
   */
  private class LayerTag {
    private final PageView page;
    private final PPAnnotation layer;

    LayerTag(PageView page, PPAnnotation layer) {
      this.page = page;
      this.layer = layer;
    }

    public PageView getPage() {
      return page;
    }

    PPAnnotation getLayer() {
      return layer;
    }
  }
}
