/*
 * Supplies a HighlightStore to Dagger by calling provideHighlightStore on the held AppModule. get
 * forwards to the static method, so a caller with only a module gets the same checked result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HighlightStoreFactory implements Factory<HighlightStore> {

    private final AppModule module;

    public HighlightStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HighlightStore get() {
        // No instance is stored here, so each call goes back to the module.
        return provideHighlightStore(module);
    }

    public static HighlightStoreFactory create(AppModule module) {
        return new HighlightStoreFactory(module);
    }

    public static HighlightStore provideHighlightStore(AppModule instance) {
        // A null from the module is turned into a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideHighlightStore(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
