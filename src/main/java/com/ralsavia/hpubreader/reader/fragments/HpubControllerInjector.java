/*
 * Sets the analytics tracker and executor fields of an HpubController. onCreateView and the
 * download methods dereference both fields, so they must be set before the view is created.
 */
package com.ralsavia.hpubreader.reader.fragments;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;

public final class HpubControllerInjector {
    public static void inject(HpubController instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void inject(HpubController instance, RestartingExecutor executor) {
        instance.executor = executor;
    }
}
