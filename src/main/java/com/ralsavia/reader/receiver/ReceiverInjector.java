package com.ralsavia.reader.receiver;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class ReceiverInjector {

    public static void injectHandler(UrlPpbtBroadcastReceiver receiver, AnalyticsTracker handler) {
        receiver.handler = handler;
    }
}
