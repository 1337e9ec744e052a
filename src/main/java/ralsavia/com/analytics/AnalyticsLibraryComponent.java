package ralsavia.com.analytics;

import ralsavia.com.analytics.tracker.AnalyticsTracker;

/**
 * Fills the analytics library's objects from the app's graph.
 */
public interface AnalyticsLibraryComponent {

    void inject(AnalyticsTracker instance);

    void inject(AnalyticsManager instance);
}
