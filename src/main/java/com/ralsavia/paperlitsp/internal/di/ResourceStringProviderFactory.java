/*
 * Adapts AppModule.provideResourceStringProvider to Dagger's Factory interface. Both get() and the
 * static helper call the module method and pass the result through Preconditions.checkNotNull, so
 * a null UrlResolver raises a NullPointerException with the given message instead of entering the
 * graph.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.UrlResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceStringProviderFactory implements Factory<UrlResolver> {

    private final AppModule module;

    public ResourceStringProviderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public UrlResolver get() {
        return provideResourceStringProvider(module);
    }

    public static ResourceStringProviderFactory create(AppModule module) {
        return new ResourceStringProviderFactory(module);
    }

    public static UrlResolver provideResourceStringProvider(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideResourceStringProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
