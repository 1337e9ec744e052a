/*
 * Dagger factory that builds a new HomeNavigationHandler on every get() call, asking each provider
 * for its value at that moment; whether handlers share the theme model or configuration depends on
 * how those providers are scoped.
 */
package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.ThemeColorSource;

public final class HomeNavigationHandlerFactory implements dagger.internal.Factory<HomeNavigationHandler> {
  private final javax.inject.Provider<ThemeColorSource> newsstandModelProvider;

  private final javax.inject.Provider<AppConfiguration> configurationProvider;

  /**
   * Delegates to get(), so it also returns a newly built handler.
   */
  public Object d() {
    return get();
  }

  public HomeNavigationHandlerFactory(
      javax.inject.Provider<ThemeColorSource> newsstandModelProvider,
      javax.inject.Provider<AppConfiguration> configurationProvider) {
    this.newsstandModelProvider = newsstandModelProvider;
    this.configurationProvider = configurationProvider;
  }

  public HomeNavigationHandler get() {
    return new HomeNavigationHandler(newsstandModelProvider.get(), configurationProvider.get());
  }

  /**
   * Static creator equivalent to calling the constructor with the same providers.
   */
  public static HomeNavigationHandlerFactory create(
      javax.inject.Provider<ThemeColorSource> newsstandModelProvider,
      javax.inject.Provider<AppConfiguration> configurationProvider) {
    return new HomeNavigationHandlerFactory(newsstandModelProvider, configurationProvider);
  }
}
