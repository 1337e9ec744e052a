package com.ralsavia.reader.view;

import com.ralsavia.reader.analytics.AnalyticsTracker;

/**
 * Sets the injected fields of a {@link PPAdView}.
 */
public final class PPAdViewInjector {

    private PPAdViewInjector() {
    }

    public static void setAdTracker(PPAdView view, AnalyticsTracker adTracker) {
        view.adTracker = adTracker;
    }
}
