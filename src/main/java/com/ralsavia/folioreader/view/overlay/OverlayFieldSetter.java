package com.ralsavia.folioreader.view.overlay;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;

public final class OverlayFieldSetter {

    public static void setReaderListener(OverlayView overlay, RestartingExecutor restartingExecutor) {
        overlay.readerListener = restartingExecutor;
    }

    public static void setContentListener(OverlayView overlay, AnalyticsTracker analyticsTracker) {
        overlay.contentListener = analyticsTracker;
    }
}
