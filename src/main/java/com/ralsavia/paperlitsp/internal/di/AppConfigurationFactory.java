/*
 * Supplies an AppConfiguration by asking the held module for one and failing fast on null; the
 * static helper carries the same check, so it works without a factory instance.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppConfigurationFactory implements Factory<AppConfiguration> {

  private final AppModule component;

  public AppConfigurationFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public AppConfiguration get() {
    return provideConfiguration(component);
  }

  public static AppConfigurationFactory create(AppModule component) {
    return new AppConfigurationFactory(component);
  }

  /**
   * Throws NullPointerException with the given message when the module returns null.
   */
  public static AppConfiguration provideConfiguration(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
