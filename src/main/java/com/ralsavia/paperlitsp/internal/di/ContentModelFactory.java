/*
 * Supplies a FavoriteStore to Dagger by calling provideContentModel on the held AppModule. The
 * instance get forwards to the static helper, so both paths apply the same null check on the
 * module's result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.favorite.storage.FavoriteStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentModelFactory implements Factory<FavoriteStore> {

    private final AppModule module;

    public ContentModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public FavoriteStore get() {
        // Each call reaches the module again; no instance is kept in this factory.
        return provideContentModel(module);
    }

    public static ContentModelFactory create(AppModule module) {
        return new ContentModelFactory(module);
    }

    public static FavoriteStore provideContentModel(AppModule instance) {
        // Throws NullPointerException with this message when the module hands back null.
        return Preconditions.checkNotNull(instance.provideContentModel(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
