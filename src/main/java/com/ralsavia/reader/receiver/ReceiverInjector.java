/*
 * Sets the public analytics tracker field of a URL broadcast receiver from outside that receiver.
 */
package com.ralsavia.reader.receiver;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class ReceiverInjector {

    public static void injectAnalyticsTracker(UrlPpbtBroadcastReceiver receiver, AnalyticsTracker analyticsTracker) {
        receiver.analyticsTracker = analyticsTracker;
    }
}
