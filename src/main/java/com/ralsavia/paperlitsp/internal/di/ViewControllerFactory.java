/*
 * Supplies LayoutMetrics by delegating to AppModule.providePresenter on each call to get, keeping
 * only the module reference.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewControllerFactory implements Factory<LayoutMetrics> {

  private final AppModule component;

  public ViewControllerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public LayoutMetrics get() {
    return provideViewController(component);
  }

  public static ViewControllerFactory create(AppModule component) {
    return new ViewControllerFactory(component);
  }

  /**
   * Static form usable without an instance; checkNotNull throws NullPointerException with this
   * message if the module returns null.
   */
  public static LayoutMetrics provideViewController(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
