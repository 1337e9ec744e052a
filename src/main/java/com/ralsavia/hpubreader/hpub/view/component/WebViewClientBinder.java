/*
 * Assigns the given AnalyticsTracker directly to the client's tracker field; a later call
 * overwrites the earlier one.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class WebViewClientBinder {

    public static void setTracker(HpubWebViewClient instance, AnalyticsTracker value) {
        instance.tracker = value;
    }
}
