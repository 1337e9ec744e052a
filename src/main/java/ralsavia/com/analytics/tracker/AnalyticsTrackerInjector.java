/*
 * Assigns an AppConfiguration to an AnalyticsTracker's configuration field from outside that
 * class, after the tracker has been created.
 */
package ralsavia.com.analytics.tracker;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

/**
 * Sets the injected fields of {@link AnalyticsTracker}.
 */
public final class AnalyticsTrackerInjector {

    private AnalyticsTrackerInjector() {
    }

    public static void setConfiguration(AnalyticsTracker instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }
}
