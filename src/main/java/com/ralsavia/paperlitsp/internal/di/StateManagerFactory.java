/*
 * Wraps AppModule.provideStateManager as a Dagger Factory of HomeContract. Each get() calls the
 * module again through the static helper, which throws a NullPointerException with the stated
 * message if HomePresenter's instance comes back null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateManagerFactory implements Factory<HomeContract> {

    private final AppModule module;

    public StateManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HomeContract get() {
        return provideStateManager(module);
    }

    public static StateManagerFactory create(AppModule module) {
        return new StateManagerFactory(module);
    }

    public static HomeContract provideStateManager(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideStateManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
