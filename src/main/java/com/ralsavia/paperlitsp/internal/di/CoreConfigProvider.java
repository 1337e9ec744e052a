/*
 * Supplies a FontProvider for injection. Each get() asks AppModule.provideLicenseService for the
 * value and fails at once on null instead of passing it on.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.support.FontProvider;
import dagger.internal.Factory;
import static dagger.internal.Preconditions.checkNotNull;

public final class CoreConfigProvider implements Factory<FontProvider> {
    private final AppModule module;

    public CoreConfigProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public FontProvider get() {
        return provideCoreConfig(module);
    }

    public static CoreConfigProvider create(AppModule module) {
        return new CoreConfigProvider(module);
    }

    /**
     * Throws a NullPointerException if provideLicenseService returns null. Nothing is cached here,
     * so whether calls return the same object depends only on the module.
     */
    public static FontProvider provideCoreConfig(AppModule module) {
        return checkNotNull(module.provideLicenseService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
