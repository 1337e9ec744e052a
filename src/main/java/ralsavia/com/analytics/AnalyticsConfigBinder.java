/*
 * Stores an app configuration on an analytics manager by direct field assignment.
 */
package ralsavia.com.analytics;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class AnalyticsConfigBinder {
    public static void bindConfiguration(AnalyticsManager manager, AppConfiguration configuration) {
        // A null configuration is stored as is.
        manager.configuration = configuration;
    }
}
