package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigurationFactory2 implements Factory<AppConfiguration> {

  private final AppModule component;

  public ConfigurationFactory2(AppModule component) {
    this.component = component;
  }

  @Override
  public AppConfiguration get() {
    return provideConfiguration(component);
  }

  public static ConfigurationFactory2 create(AppModule component) {
    return new ConfigurationFactory2(component);
  }

  public static AppConfiguration provideConfiguration(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
