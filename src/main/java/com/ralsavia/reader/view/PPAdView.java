/*
 * Shows a web-page ad and runs it in a repeating cycle. setupAd sizes this view and one web view,
 * then scheduleRefresh alternates between hiding a visible ad and, once it is hidden, resolving
 * the URL and loading it on the main thread. A load leaves the view hidden: showInterstitial
 * reveals it, records a view and arms the next hide after refreshSeconds, while onAdFailed records
 * an error and retries after the same delay.
 */
package com.ralsavia.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ServiceLocator;

public class PPAdView extends FrameLayout {

    /**
     * adType is "banner" or "interstitial" once set and null before. adUrl is the unresolved
     * template that ParamsReplacer resolves on each load.
     */
    private String adType, adUrl;
    private WebView webView;
    /**
     * Time an ad stays shown, and also the wait before retrying a skipped or failed load.
     */
    private int refreshSeconds;
    /**
     * Pause between the end of the hide animation and the next load; loadBanner sets it to 0, so
     * reloading starts as soon as the ad is hidden.
     */
    private int hideDelaySeconds;
    private int slideInAnim = R.anim.banner_slide_up;
    private int slideOutAnim = R.anim.banner_slide_down;
    /**
     * Set by the first showInterstitial; until then, window visibility changes are not tracked.
     */
    private boolean interstitialShown = false;

    ProgressBar progressBar;
    ImageView loadingImage;
    /**
     * Must be non-null before showInterstitial, onAdFailed or detachment, because they call it
     * without a check.
     */
    AnalyticsTracker adTracker;

    public PPAdView(final Context context) {
        super(context);
        ServiceLocator.visit(this);
    }

    public PPAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ServiceLocator.visit(this);
    }

    /**
     * Fixed banner settings: no margin, background colour or extra height, 300 seconds on screen,
     * no pause before reloading, and a first cycle that starts at once.
     */
    public void loadBanner(final String baseUrl, final int width, final int height) {
        final int delaySeconds;
        final int marginDp = 0;
        final int refreshSeconds = 300;
        final int hideDelaySeconds = 0;
        final String bgColor = "";
        final int extraHeight = 0;

        delaySeconds = 0;
        setupAd(baseUrl, width, height, marginDp, delaySeconds, refreshSeconds, hideDelaySeconds,
                bgColor, extraHeight);

        // These are set after setupAd, whose immediate scheduleRefresh(0) loads the hide animation
        // synchronously. A view still visible at that moment slides down, and the fades apply from
        // the next show.
        slideInAnim = R.anim.fade_in;
        slideOutAnim = R.anim.fade_out;
    }

    public void loadInterstitial(final String baseUrl, final int width, final int height,
                                 final ProgressBar progressBar, final ImageView loadingImage) {
        this.progressBar = progressBar;
        this.loadingImage = loadingImage;
        // Set before loadBanner so that setupAd keeps "interstitial" rather than defaulting to
        // "banner".
        adType = "interstitial";
        // Hiding first sends the immediate scheduleRefresh(0) into the load branch instead of a
        // hide animation.
        setVisibility(View.GONE);

        loadBanner(baseUrl, width, height);
    }

    public void setupAd(final String baseUrl, final int width, final int height,
                        final int marginDp, final int delaySeconds, final int refreshSeconds,
                        final int hideDelaySeconds, final String bgColor, final int extraHeight) {

        // Fills in a type only when none is set, so the first type chosen sticks.
        adType = adType != null ? adType : "banner";

        // A null URL clears the URL and the web view and returns before any layout or scheduling,
        // so no cycle starts.
        if (baseUrl == null) {
            adUrl = null;

            webView = null;

            return;
        }

        PPConfiguration config;

        boolean useColor = !StringUtils.isEmpty(bgColor);

        final LinearLayout container = new LinearLayout(this.getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        if (useColor) {
            try {
                container.setBackgroundColor(Color.parseColor(bgColor));
            } catch (Exception e) {
                e.printStackTrace();
                // An unparsable colour falls back to the fixed-width layout below, and the
                // container keeps no background.
                useColor = false;
            }
        }
        container.setGravity(Gravity.CENTER);

        this.addView(container);

        if (webView == null) {
            this.webView = new PPWebView(this.getContext());
            this.webView.setBackgroundColor(Color.BLACK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f);
            layoutParams.gravity = Gravity.CENTER;

            this.webView.setLayoutParams(layoutParams);

            final WebSettings settings = this.webView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(false);
            // 20971520 bytes is 20 × 1024 × 1024, so the cache is 20 MB and lives in the
            // application's cache directory.
            settings.setAppCacheMaxSize(20971520);
            settings.setAppCachePath(PPApplication.getInstance().getApplicationContext()
                    .getCacheDir().getAbsolutePath());

            com.google.common.base.Preconditions.checkNotNull(this.webView);

            container.addView(this.webView);
        }

        config = PPConfiguration.getInstance();
        com.google.common.base.Preconditions.checkNotNull(config);

        this.adUrl = baseUrl;

        // refresh time configuration
        this.refreshSeconds = refreshSeconds;
        this.hideDelaySeconds = hideDelaySeconds;

        // size in plugin is dp, but we must use pixels ...

        final int widthPx = PPApplication.dpToPx(width);
        final int heightPx = PPApplication.dpToPx(height);
        final int marginPx = PPApplication.dpToPx(marginDp);
        final int extraHeightPx = PPApplication.dpToPx(extraHeight);

        // correcting margin
        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) this.getLayoutParams();
        // The parent must have supplied RelativeLayout params, otherwise the cast throws. With a
        // colour, the view spans the parent, grows by extraHeight and keeps its top margin. For
        // example, height 50 and extraHeight 10 give dpToPx(50) + dpToPx(10), while the web view
        // stays at dpToPx(height).
        params.width = useColor ? LayoutParams.MATCH_PARENT : widthPx;
        params.height = useColor ? heightPx + extraHeightPx : heightPx;
        params.topMargin = useColor ? params.topMargin : marginPx;
        params.bottomMargin = marginPx;
        this.setLayoutParams(params);

        // resizing banner
        this.webView.setLayoutParams(
                new LinearLayout.LayoutParams(widthPx, heightPx));
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setWebViewClient(new AdWebViewClient(this));

        // With delaySeconds 0, as loadBanner passes, the first hide or load runs inside this call.
        this.scheduleRefresh(delaySeconds);

        Log.d("Ralsavia", "PPAdView.setupAd - " + this.adUrl + ", " + widthPx + "x" + heightPx + ", "
                + (marginPx) + " margin, " + (refreshSeconds) + " refresh secs");
    }

    /**
     * A positive delay reposts itself with 0. With 0 or less, a visible view animates out, is
     * blanked and waits hideDelaySeconds; a hidden view loads the next ad and waits for
     * showInterstitial or onAdFailed to rearm the cycle. Banner trace: show, 300 s, fade out, GONE
     * and about:blank, scheduleRefresh(0), load.
     */
    private void scheduleRefresh(final int secondsToRefresh) {
        com.google.common.base.Preconditions.checkNotNull(this.webView);

        if (secondsToRefresh > 0) {
            // wait, then do refresh
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PPAdView.this.scheduleRefresh(0);
                }
            }, secondsToRefresh * 1000);
        } else {
            if (this.getVisibility() != View.GONE) {
                // not yet hidden, time to hide it
                final Animation slideOut = AnimationUtils.loadAnimation(this.getContext(), this.slideOutAnim);

                com.google.common.base.Preconditions.checkNotNull(slideOut);
                final PPAdView adView = this;

                final Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        PPAdView.this.setVisibility(View.GONE);

                        // Blanking stops the old page while hidden; the same web view is reused
                        // for the next load.
                        PPAdView.this.webView.loadUrl("about:blank");

                        adView.scheduleRefresh(PPAdView.this.hideDelaySeconds);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }
                };

                slideOut.setAnimationListener(listener);

                this.startAnimation(slideOut);
            } else {
                // hidden: time to build the URL for the banner content
                final String resolvedUrl = ParamsReplacer.replace(this.adUrl);

                // When ParamsReplacer returns null, nothing is rescheduled and the cycle stops.
                if (resolvedUrl != null) {
                    final PPAdView adView = this;

                    new Thread() {
                        @Override
                        public void run() {
                            // Runs off the main thread. The ad loads only when the app reports a
                            // subscription and the URL is valid; otherwise the whole check repeats
                            // after refreshSeconds.
                            if (!PPApplication.getInstance().isSubscribed()
                                    || !RalsaviaUtilities.isValidUrl(resolvedUrl)) {
                                // cannot load now, try again later
                                adView.scheduleRefresh(PPAdView.this.refreshSeconds);
                            } else {
                                PPApplication.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            PPAdView.this.webView.loadUrl(resolvedUrl);
                                        } catch (final NullPointerException e) {
                                            Log.w("Ralsavia",
                                                    "PPAdView.refresh - an error occurred refreshing the adv ",
                                                    e);

                                            adView.scheduleRefresh(PPAdView.this.refreshSeconds);
                                        }
                                    }
                                });
                            }
                        }
                    }.start();
                }
            }
        }

    }

    /**
     * The slide-in starts before the view becomes visible. After that, the activity background and
     * the caller's progress widgets are shown, one view is recorded, and the hide is scheduled.
     */
    public void showInterstitial(String src) {
        final Animation slideIn = AnimationUtils.loadAnimation(this.getContext(), slideInAnim);

        com.google.common.base.Preconditions.checkNotNull(slideIn);
        this.startAnimation(slideIn);
        this.setVisibility(View.VISIBLE);

        try {
            // Works only when the context is an Activity; any other context makes the cast throw,
            // and the step is skipped.
            View backgroundView = Activity.class.cast(getContext()).
                    findViewById(R.id.interstitial_activity_background);
            if (backgroundView != null) {
                backgroundView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // nothing to do
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }

        adTracker.trackAdView(adType, adUrl);

        interstitialShown = true;
        this.scheduleRefresh(this.refreshSeconds);
    }

    @Override
    protected void onWindowVisibilityChanged(int newVisibility) {
        super.onWindowVisibilityChanged(newVisibility);

        // After the first show, each return of the window to visible counts as another ad view.
        if (interstitialShown && newVisibility == View.VISIBLE) {
            adTracker.trackAdView(adType, adUrl);
        }
    }

    /**
     * The retry resolves the URL again only if the view is hidden by then; otherwise it hides the
     * ad first.
     */
    public void onAdFailed(int errorCode, String description, String failingUrl) {
        adTracker.trackAdError(adType, adUrl);

        this.scheduleRefresh(this.refreshSeconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Expects the web view created by setupAd to exist.
        webView.destroy();

        adTracker.trackAdViewEnd(adType, adUrl);
    }

    public String getType() {
        return adType;
    }

    public void closeInterstitial() {
        Context context = getContext();
        // Does nothing for any other hosting context.
        if (context instanceof PPInterstitialAdActivity) {
            PPInterstitialAdActivity interstitialActivity = PPInterstitialAdActivity.class.cast(context);
            interstitialActivity.finish();
        }
    }
}
