/*
 * Reports app activation and deactivation to the Facebook app events logger around the session
 * lifecycle, while the four ad callbacks are overridden to do nothing. Other events keep whatever
 * handling AnalyticsListener provides.
 */
package ralsavia.com.analytics.tracking;

import android.app.Activity;

import com.facebook.AppEventsLogger;

/**
 * Analytics Library wrapper for Facebook SDK
 */
public class FacebookProvider extends AnalyticsListener {
    @Override
    public void startSession(Activity activity) {
        super.startSession(activity);
        // Runs after the inherited session start, so the base listener's handling happens first.
        AppEventsLogger.activateApp(activity);
    }

    @Override
    public void endSession(Activity activity) {
        super.endSession(activity);
        // Mirrors startSession: base handling first, then deactivation.
        AppEventsLogger.deactivateApp(activity);
    }

    @Override
    public void onAdRequest(String source, String adId, String network) {
        // Do Nothing
    }

    @Override
    public void onAdLoaded(String source, String adId, String network) {
        // Do Nothing
    }

    @Override
    public void onAdDismissed(String source, String query) {
        // Do Nothing
    }

    @Override
    public void onAdExpanded(String source, String query) {
        // Do Nothing
    }
}
