/*
 * Dagger-style factory that builds a PushNotificationManager from three providers, for Context,
 * AnalyticsTracker and PushRegistrar. get delegates to createManager, which asks each provider for
 * a value on every call. Each get therefore constructs a new manager, and this class caches no
 * instance. The static create only wraps the constructor, so both ways of building the factory
 * give the same result.
 */
package com.ralsavia.paperlitsp.drawable;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.ralsavia.paperlitsp.push.PushRegistrar;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class PushNotificationManagerFactory implements Factory<PushNotificationManager> {

    private final Provider<Context> contextProvider;
    /**
     * Supplies the AnalyticsTracker passed as the manager's second constructor argument.
     */
    private final Provider<AnalyticsTracker> readerEventBusProvider;
    /**
     * Supplies the PushRegistrar passed as the manager's third constructor argument.
     */
    private final Provider<PushRegistrar> settingsStoreProvider;

    public PushNotificationManagerFactory(Provider<Context> contextProvider,
                                          Provider<AnalyticsTracker> readerEventBusProvider,
                                          Provider<PushRegistrar> settingsStoreProvider) {
        this.contextProvider = contextProvider;
        this.readerEventBusProvider = readerEventBusProvider;
        this.settingsStoreProvider = settingsStoreProvider;
    }

    @Override
    public PushNotificationManager get() {
        return createManager();
    }

    public PushNotificationManager createManager() {
        // Argument order must match the PushNotificationManager constructor: context, then
        // tracker, then registrar.
        return new PushNotificationManager(
                contextProvider.get(),
                readerEventBusProvider.get(),
                settingsStoreProvider.get()
        );
    }

    public static PushNotificationManagerFactory create(Provider<Context> contextProvider,
                                                        Provider<AnalyticsTracker> readerEventBusProvider,
                                                        Provider<PushRegistrar> settingsStoreProvider) {
        PushNotificationManagerFactory factory = new PushNotificationManagerFactory(
                contextProvider,
                readerEventBusProvider,
                settingsStoreProvider);
        return factory;
    }
}
