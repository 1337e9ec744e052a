/*
 * Static setters that write an OverlayView's executor and analytics tracker from outside the
 * class, overwriting whatever each field held before.
 */
package com.ralsavia.folioreader.view.overlay;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;

public final class OverlayFieldSetter {

    public static void setExecutor(OverlayView overlay, RestartingExecutor restartingExecutor) {
        overlay.executor = restartingExecutor;
    }

    public static void setAnalytics(OverlayView overlay, AnalyticsTracker analyticsTracker) {
        overlay.analytics = analyticsTracker;
    }
}
