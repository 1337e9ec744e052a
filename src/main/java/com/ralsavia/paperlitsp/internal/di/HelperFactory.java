/*
 * Supplies a NotificationHelper to Dagger by calling provideHelper on the AppModule given at
 * construction. get forwards to the static method, so both paths reject a null result in the same
 * way.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.NotificationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HelperFactory implements Factory<NotificationHelper> {

    private final AppModule module;

    public HelperFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public NotificationHelper get() {
        // Nothing is cached here, so every call asks the module again.
        return provideHelper(module);
    }

    public static HelperFactory create(AppModule module) {
        return new HelperFactory(module);
    }

    public static NotificationHelper provideHelper(AppModule instance) {
        // When the module returns null, this throws NullPointerException with the message shown.
        return Preconditions.checkNotNull(instance.provideHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
