/*
 * Supplies a Lifecycle obtained from the module's provideSettingsRepository method, passing it
 * through a non-null check before it is returned.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.Lifecycle;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RalsaviaDataFactory implements Factory<Lifecycle> {

  private final AppModule component;

  public RalsaviaDataFactory(AppModule component) {
    this.component = component;
  }

  /**
   * Calls the static helper every time, so repeated calls yield the same instance only if the
   * module returns the same one.
   */
  @Override
  public Lifecycle get() {
    return provideRalsaviaData(component);
  }

  public static RalsaviaDataFactory create(AppModule component) {
    return new RalsaviaDataFactory(component);
  }

  public static Lifecycle provideRalsaviaData(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSettingsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
