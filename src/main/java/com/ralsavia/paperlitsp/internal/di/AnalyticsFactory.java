/*
 * Supplies an AnalyticsTracker to Dagger by calling provideAnalytics on the AppModule given at
 * construction. Both get and the static provideAnalytics take this path, so the null check applies
 * either way.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Factory<AnalyticsTracker> {

    private final AppModule module;

    public AnalyticsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AnalyticsTracker get() {
        // Nothing is cached here, so each call goes back to the module for its result.
        return provideAnalytics(module);
    }

    public static AnalyticsFactory create(AppModule module) {
        return new AnalyticsFactory(module);
    }

    public static AnalyticsTracker provideAnalytics(AppModule instance) {
        // Throws NullPointerException with this message when the module returns null, so callers
        // never receive null.
        return Preconditions.checkNotNull(instance.provideAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
