/*
 * Shows one banner page in a WebView and decides once, at construction, whether to load it. The
 * page loads when the network is reachable, or when shared preferences record this same URL for
 * this position; if the network is reachable, that record is also updated. Links go through a
 * ContentWebViewClient whose listener tracks each click and opens it in an external viewer. Focus
 * changes report when viewing starts and ends. Setup injects the tracker before attaching the
 * listeners that use it.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.ParamsReplacer;

import java.io.File;

public class BannerWebView extends WebView {

    /**
     * Key of the cache record in shared preferences; the two-argument constructor leaves it at 0.
     */
    private int position = 0;
    private String url = "";

    AnalyticsTracker tracker;

    public BannerWebView(Context context, String url) {
        this(context, url, 0);
    }

    public BannerWebView(Context context, String url, int position) {
        super(context);
        // The URL is stored after ParamsReplacer runs, so both the cache record and the loaded
        // page use the replaced form.
        this.url = ParamsReplacer.replace(url);
        this.position = position;
        setup();
    }

    private void setup() {
        ComponentInjector.inject(this);
        configureSettings();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boolean hasNetwork = hasNetwork();
        boolean isCached = isCached(position, url);

        // For example, when offline and key "0" already holds this exact URL, the page still
        // loads; when offline with no matching record, the else branch runs.
        if (hasNetwork || isCached) {
            if (hasNetwork) {
                cacheUrl(position, url);
            }

            final Context context = this.getContext();
            setWebViewClient(
                    new ContentWebViewClient(
                            context,
                            null,
                            this,
                            url,
                            new LinkClickHandler(context),
                            "NewsstandBannerWebView"
                    )
            );

            bindFocusListener();

            loadUrl(url);

        } else { // Neither reachable nor cached: load an empty page.
            loadUrl("");
        }
    }

    private void configureSettings() {
        WebSettings webSettings = getSettings();
        // This mode stays only if the cache directory can be neither found nor created; otherwise
        // LOAD_DEFAULT replaces it below.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);

        File appCacheDir = new File(
                getContext().getFilesDir().getAbsolutePath() + "/NewsstandBannersPagerAdapter/cachedUrls/");
        if (appCacheDir.exists()
                || appCacheDir.mkdirs()
        ) {
            getSettings().setAppCachePath(appCacheDir.getPath());
            getSettings().setAllowFileAccess(true);
            getSettings().setAppCacheEnabled(true);
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    private void bindFocusListener() {
        setOnFocusChangeListener((v, hasFocus) -> trackFocus(v, hasFocus));
    }

    private void trackFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            tracker.trackAdView("newsstandBanner", url);
        } else {
            tracker.trackAdViewEnd("newsstandBanner", url);
        }
    }

    private boolean hasNetwork() {
        return new HttpClient().isNetworkAvailable(getContext());
    }

    private boolean isCached(int position, String url) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("NewsstandBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        String cachedUrl = sharedPreferences.getString(String.valueOf(position), null);
        // A missing or empty record counts as not cached; otherwise the stored URL must match
        // exactly.
        return !StringUtils.isEmpty(cachedUrl) && cachedUrl.equals(url);
    }

    private void cacheUrl(int position, String url) {
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("NewsstandBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(String.valueOf(position), url);
        // apply() writes in the background, so the record is updated without blocking
        // construction.
        editor.apply();
    }

    private class LinkClickHandler implements ContentWebViewClient.UrlListener {

        private final Context context;

        private LinkClickHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onUrlSelected(String url) {
            // The clicked link's URL is tracked, not the banner URL.
            tracker.trackAdClick("newsstandBanner", url);
            openInBrowser(url);
        }

        private void openInBrowser(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }

    }

}
