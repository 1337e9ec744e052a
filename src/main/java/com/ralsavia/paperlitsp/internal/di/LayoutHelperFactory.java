/*
 * Supplies a LayoutHelper to Dagger by calling provideLayoutHelper on the AppModule held since
 * construction. get forwards to the static method, so both entry points check the module's result
 * the same way.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutHelperFactory implements Factory<LayoutHelper> {

    private final AppModule module;

    public LayoutHelperFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LayoutHelper get() {
        // Nothing is cached here, so every call reaches the module.
        return provideLayoutHelper(module);
    }

    public static LayoutHelperFactory create(AppModule module) {
        return new LayoutHelperFactory(module);
    }

    public static LayoutHelper provideLayoutHelper(AppModule instance) {
        // A null returned by the module raises NullPointerException with this message instead of
        // being injected.
        return Preconditions.checkNotNull(instance.provideLayoutHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
