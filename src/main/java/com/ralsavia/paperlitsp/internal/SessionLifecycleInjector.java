package com.ralsavia.paperlitsp.internal;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;

public final class SessionLifecycleInjector {
    public static void injectSessionManager(SessionLifecycleCallbacks sessionLifecycleCallbacks, ConfigurationManager sessionManager) {
        sessionLifecycleCallbacks.sessionManager = sessionManager;
    }

    public static void injectConfiguration(SessionLifecycleCallbacks sessionLifecycleCallbacks, AppConfiguration configuration) {
        sessionLifecycleCallbacks.configuration = configuration;
    }

    public static void injectBrowserUrlReceiver(SessionLifecycleCallbacks sessionLifecycleCallbacks, BrowserUrlBroadcastReceiver browserUrlReceiver) {
        sessionLifecycleCallbacks.browserUrlReceiver = browserUrlReceiver;
    }
}
