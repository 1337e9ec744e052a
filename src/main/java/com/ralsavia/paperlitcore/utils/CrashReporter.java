/*
 * Starts App Center crash and analytics reporting, then registers a DeviceIdManager listener that
 * tags reports with a prefixed user id. init must run before the listener can set that id; the
 * listener sets it again each time the device id changes. report sends a handled error together
 * with the properties its AppCenterError supplies.
 */
package com.ralsavia.paperlitcore.utils;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.ralsavia.paperlitcore.device.DeviceIdManager;

public final class CrashReporter {

    public static final Companion Companion = new Companion();
    private static boolean enabled;

    public static final class Companion {
        private Companion() {
        }

        public final void init(Application application, String prefix, String secret) {
            AppCenter.start(application, secret, Analytics.class, Crashes.class);
            DeviceIdManager.getInstance().addListener(new InitCallback(prefix));
        }

        public static final class InitCallback implements DeviceIdManager.DeviceIdListener {
            final String prefix;

            InitCallback(String str) {
                this.prefix = str;
            }

            @Override
            public void onDeviceIdResolved(boolean changed, String oldDeviceIdInStorage, String newDeviceIdInPrefs) {
            }

            @Override
            public void onDeviceIdChanged(String deviceId) {
                // For prefix "app" and device id "42", the user id becomes "app__42".
                AppCenter.setUserId(this.prefix + "__" + deviceId);
                CrashReporter.setEnabled(true);
            }
        }
    }

    public static final void setEnabled(boolean z) {
        enabled = z;
    }

    public final void report(AppCenterError appCenterError) {
        // Passes null attachments, so only the error and its properties are sent.
        Crashes.trackError(appCenterError, appCenterError.getProperties(), null);
    }
}
