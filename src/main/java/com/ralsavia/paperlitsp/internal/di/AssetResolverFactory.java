/*
 * Supplies a BitmapDrawableLoader to Dagger by calling provideAssetResolver on the AppModule held
 * since construction. The instance get and the static helper share one path, so a null from the
 * module fails the same way on both.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetResolverFactory implements Factory<BitmapDrawableLoader> {

    private final AppModule module;

    public AssetResolverFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BitmapDrawableLoader get() {
        // Nothing is cached here, so every lookup calls the module again.
        return provideAssetResolver(module);
    }

    public static AssetResolverFactory create(AppModule module) {
        return new AssetResolverFactory(module);
    }

    public static BitmapDrawableLoader provideAssetResolver(AppModule instance) {
        // A null from the module becomes a NullPointerException carrying this message instead of
        // an injected null.
        return Preconditions.checkNotNull(instance.provideAssetResolver(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
