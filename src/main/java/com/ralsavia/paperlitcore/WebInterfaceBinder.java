/*
 * Injects an analytics tracker into a NewsstandWebInterface by assigning its analytics field
 * directly.
 */
package com.ralsavia.paperlitcore;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class WebInterfaceBinder {
    public static final void setAnalytics(NewsstandWebInterface newsstandWebInterface, AnalyticsTracker analyticsTracker) {
        newsstandWebInterface.analytics = analyticsTracker;
    }
}
