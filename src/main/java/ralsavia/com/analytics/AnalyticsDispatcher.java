package ralsavia.com.analytics;

import ralsavia.com.analytics.tracker.AnalyticsTracker;

/**
 * Holds the component the app sets up for the analytics library and hands the library's
 * objects to it.
 */
public final class AnalyticsDispatcher {

    private static AnalyticsLibraryComponent component;

    private AnalyticsDispatcher() {
    }

    public static void setComponent(AnalyticsLibraryComponent analyticsComponent) {
        component = analyticsComponent;
    }

    static void inject(AnalyticsManager manager) {
        requireComponent().inject(manager);
    }

    public static void inject(AnalyticsTracker tracker) {
        requireComponent().inject(tracker);
    }

    private static AnalyticsLibraryComponent requireComponent() {
        if (component == null) {
            throw new IllegalStateException("The analytics component has not been set");
        }
        return component;
    }
}
