/*
 * Assigns the analytics tracker field of a BannerWebView through a public static entry point.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class BannerWebViewHelper {
    public static void setTracker(BannerWebView webView, AnalyticsTracker tracker) {
        webView.tracker = tracker;
    }
}
