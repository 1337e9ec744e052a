/*
 * One static setter writes the analytics tracker into the given fragment's field; a null fragment
 * throws NullPointerException.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class ArticleFragmentInjector {

    public static void setAnalytics(ArticleFragment articleFragment, AnalyticsTracker analytics) {
        articleFragment.analytics = analytics;
    }
}
