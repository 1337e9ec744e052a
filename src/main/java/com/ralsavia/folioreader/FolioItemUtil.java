/*
 * Assigns the package-visible analyticsTracker of a given FolioItem from outside its package.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class FolioItemUtil {

    public static void setAnalyticsTracker(FolioItem folioItem, AnalyticsTracker analyticsTracker) {
        folioItem.analyticsTracker = analyticsTracker;
    }

}
