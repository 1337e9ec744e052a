/*
 * Static setters that assign a link handler, analytics tracker and asset resolver straight into
 * the matching fields of a given PPReaderView.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.util.AssetResolver;

public final class PPReaderViewInjector {

    /**
     * Replaces whatever handler the view already held.
     */
    public static void injectUrlHandler(PPReaderView target, LinkHandler _urlHandler) {
        target.urlHandler = _urlHandler;
    }

    public static void injectAnalytics(PPReaderView target, AnalyticsTracker _analytics) {
        target.analytics = _analytics;
    }

    public static void injectResourceLoader(PPReaderView target, AssetResolver _resourceLoader) {
        target.resourceLoader = _resourceLoader;
    }

}
