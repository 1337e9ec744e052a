/*
 * Exposes AppModule.provideThemeColors as a Dagger Factory. Every get() asks the module again, so
 * each call builds a separate ThemeColors with its own listener list, and checkNotNull rejects a
 * null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.ThemeColorSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemeColorsFactory implements Factory<ThemeColorSource> {

    private final AppModule module;

    public ThemeColorsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ThemeColorSource get() {
        return provideThemeColors(module);
    }

    public static ThemeColorsFactory create(AppModule module) {
        return new ThemeColorsFactory(module);
    }

    public static ThemeColorSource provideThemeColors(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideThemeColors(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
