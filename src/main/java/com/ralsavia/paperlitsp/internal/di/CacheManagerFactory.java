/*
 * Supplies a ResourceCache to Dagger by calling provideCacheManager on the held AppModule. get
 * defers to the static method, so code holding only a module can reach the same checked result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.cache.ResourceCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheManagerFactory implements Factory<ResourceCache> {

    private final AppModule module;

    public CacheManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ResourceCache get() {
        // Each call goes to the module again, with no reuse kept in this factory.
        return provideCacheManager(module);
    }

    public static CacheManagerFactory create(AppModule module) {
        return new CacheManagerFactory(module);
    }

    public static ResourceCache provideCacheManager(AppModule instance) {
        // Fails with NullPointerException and this message if the module yields null.
        return Preconditions.checkNotNull(instance.provideCacheManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
