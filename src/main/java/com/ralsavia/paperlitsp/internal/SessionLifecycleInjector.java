/*
 * Static setters that fill the package-private @Inject fields of an already constructed
 * SessionLifecycleCallbacks. Each setter plainly assigns one field. They must share that class's
 * package to reach those fields.
 */
package com.ralsavia.paperlitsp.internal;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;

public final class SessionLifecycleInjector {
    public static void injectConfigurationManager(SessionLifecycleCallbacks sessionLifecycleCallbacks, ConfigurationManager configurationManager) {
        sessionLifecycleCallbacks.configurationManager = configurationManager;
    }

    public static void injectConfiguration(SessionLifecycleCallbacks sessionLifecycleCallbacks, AppConfiguration configuration) {
        sessionLifecycleCallbacks.configuration = configuration;
    }

    public static void injectBrowserUrlReceiver(SessionLifecycleCallbacks sessionLifecycleCallbacks, UrlPpbtBroadcastReceiver browserUrlReceiver) {
        sessionLifecycleCallbacks.browserUrlReceiver = browserUrlReceiver;
    }
}
