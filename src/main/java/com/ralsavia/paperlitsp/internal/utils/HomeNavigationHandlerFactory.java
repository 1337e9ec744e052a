package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.ReaderView2;

public final class HomeNavigationHandlerFactory implements a.a.b_2 {
  private final javax.a.a_2<ReaderView2> newsstandModelProvider;

  private final javax.a.a_2<AppConfiguration> configurationProvider;

  @Override
  public Object d() {
    return get();
  }

  public HomeNavigationHandlerFactory(
      javax.a.a_2<ReaderView2> newsstandModelProvider,
      javax.a.a_2<AppConfiguration> configurationProvider) {
    this.newsstandModelProvider = newsstandModelProvider;
    this.configurationProvider = configurationProvider;
  }

  public HomeNavigationHandler get() {
    return new HomeNavigationHandler(newsstandModelProvider.d(), configurationProvider.d());
  }

  public static HomeNavigationHandlerFactory create(
      javax.a.a_2<ReaderView2> newsstandModelProvider,
      javax.a.a_2<AppConfiguration> configurationProvider) {
    return new HomeNavigationHandlerFactory(newsstandModelProvider, configurationProvider);
  }
}
