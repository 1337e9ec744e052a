/*
 * Activity lifecycle listener that triggers configuration update checks and keeps the browser URL
 * receiver registered only while an activity is resumed. Its three fields are injected in the
 * constructor. On every resume it registers the receiver with LocalBroadcastManager for a fixed
 * action, and on every pause it unregisters it. When a home, splash or reader activity resumes and
 * the platform flag is off, it also asks ConfigurationManager to check for updates.
 */
package com.ralsavia.paperlitsp.internal;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.readers.BaseReaderActivity;

import javax.inject.Inject;

public class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Inject
    ConfigurationManager configurationManager;

    @Inject
    AppConfiguration configuration;

    @Inject
    UrlPpbtBroadcastReceiver browserUrlReceiver;

    private boolean sessionStarted = false;

    public SessionLifecycleCallbacks() {
        // Injecting in the constructor fills the fields before any lifecycle callback can use
        // them.
        ComponentInjector.inject(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Example: a splash screen resumed with the platform disabled logs and checks for updates.
        // With the platform enabled, only the receiver registration below runs.
        if (isSessionActivity(activity)) {
            Logger.debug("Session started in activity " + activity.toString());

            configurationManager.checkForUpdates(activity);
        }

        String intentAction = "com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver";
        IntentFilter intentFilter = new IntentFilter(intentAction);

        // This runs for every activity, not only session ones. Each register is paired with the
        // unregister in onActivityPaused, and the same receiver instance is used both times.
        LocalBroadcastManager.getInstance(activity).registerReceiver(browserUrlReceiver, intentFilter);
    }

    /**
     * The activity must be one of the three listed types and the platform flag must be off.
     */
    private boolean isSessionActivity(Activity activity) {
        return (activity instanceof PPNativeHomeActivity ||
                activity instanceof SPSplashScreenActivity ||
                activity instanceof BaseReaderActivity)

                && !configuration.isPlatformEnabled();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(browserUrlReceiver);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
