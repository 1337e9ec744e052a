/*
 * Hands out a SearchPresenter on each get() by calling provideUiPresenter on the stored AppModule,
 * throwing instead of returning null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterFactory implements Factory<SearchPresenter> {
  private AppModule component;

  public PresenterFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public SearchPresenter get() {
    return providePresenter(component);
  }

  /**
   * Whatever provideUiPresenter returns is passed through unchanged, so whether callers share one
   * presenter or receive fresh ones depends entirely on AppModule.
   */
  public static SearchPresenter providePresenter(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideUiPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
