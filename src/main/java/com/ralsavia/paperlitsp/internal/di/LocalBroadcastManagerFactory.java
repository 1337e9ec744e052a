/*
 * Supplies the AndroidX LocalBroadcastManager to Dagger by calling provideLocalBroadcastManager on
 * the held AppModule. get forwards to the static method, so callers holding only a module get the
 * same null-checked value.
 */
package com.ralsavia.paperlitsp.internal.di;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalBroadcastManagerFactory implements Factory<LocalBroadcastManager> {

    private final AppModule module;

    public LocalBroadcastManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LocalBroadcastManager get() {
        // Each call goes back to the module; any sharing of one manager depends on what the module
        // returns.
        return provideLocalBroadcastManager(module);
    }

    public static LocalBroadcastManagerFactory create(AppModule module) {
        return new LocalBroadcastManagerFactory(module);
    }

    public static LocalBroadcastManager provideLocalBroadcastManager(AppModule instance) {
        // Throws NullPointerException carrying this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideLocalBroadcastManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
