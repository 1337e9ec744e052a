/*
 * Stops links inside article pages from loading in the WebView and opens each one in
 * PPBrowserActivity instead. Link opens are reported to analytics only after the page has finished
 * loading, so redirects during the first load are not counted. The two shouldOverrideUrlLoading
 * overloads act on opposite sides of the Lollipop version check, and both always return true.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.issue.PPIssue;

public final class ArticleWebViewClient extends WebViewClient {

    private final AnalyticsTracker analytics;
    private final Context context;
    /**
     * Set by onPageFinished; links opened before then are still opened but not tracked.
     */
    private boolean pageLoaded;
    /**
     * Receives the article title from ArticleFragment and is sent as the last analytics argument.
     */
    private final String articleId;

    public ArticleWebViewClient(Context context, AnalyticsTracker analytics, String articleId) {

        super();
        this.context = context;
        this.analytics = analytics;
        this.articleId = articleId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.trackLinkOpen(url);
            this.openInBrowser(url);
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null request becomes the string "null", which is still tracked and opened.
            String url = String.valueOf((request != null ? request.getUrl() : null));
            this.trackLinkOpen(url);
            this.openInBrowser(url);
        }
        return true;
    }

    private final void openInBrowser(String url) {
        Context context = this.context;
        if (context != null) {
            Intent intent = new Intent(context, PPBrowserActivity.class);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Sends the link URL with the label "TXOpenUrl" and the article value, and only when the
     * application has a current issue.
     */
    private final void trackLinkOpen(String url) {
        if (this.pageLoaded) {
            ReaderHost host = PPApplication.getInstance();
            PPIssue issue = host.getCurrentIssue();
            if (issue != null) {
                this.analytics.trackContentOpened(issue, url, "TXOpenUrl", articleId);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.pageLoaded = true;
    }
}
