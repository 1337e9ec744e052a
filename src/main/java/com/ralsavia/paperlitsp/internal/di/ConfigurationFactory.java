/*
 * Supplies a ConfigurationView to Dagger through the held AppModule's provideConfigurationProvider
 * method, whose name differs from this factory's provideConfiguration. get and the static method
 * share one null-checked path.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigurationFactory implements Factory<ConfigurationView> {

    private final AppModule module;

    public ConfigurationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ConfigurationView get() {
        // Nothing is stored here, so each call asks the module afresh.
        return provideConfiguration(module);
    }

    public static ConfigurationFactory create(AppModule module) {
        return new ConfigurationFactory(module);
    }

    public static ConfigurationView provideConfiguration(AppModule instance) {
        // A null from the module triggers NullPointerException with this message rather than being
        // injected.
        return Preconditions.checkNotNull(instance.provideConfigurationProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
