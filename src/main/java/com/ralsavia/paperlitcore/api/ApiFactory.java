/*
 * Dagger factory that builds a new RalsaviaApiClient each time get() is called, taking one
 * instance from each of six providers and passing them to the client's constructor. Fields are
 * matched by type, not by name: sessionProvider yields the AppAccountList, settingsProvider the
 * AuthInfo, requestFactoryProvider the ResourceCache, ralsaviaProvider the app state and
 * cacheProvider the TaskExecutor.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.util.cache.ResourceCache;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiFactory implements Factory<RalsaviaApiClient> {
  private final Provider<AppAccountList> sessionProvider;

  private final Provider<AuthInfo> settingsProvider;

  private final Provider<AppConfiguration> configProvider;

  private final Provider<ResourceCache> requestFactoryProvider;

  private final Provider<RalsaviaAppState> ralsaviaProvider;

  private final Provider<TaskExecutor> cacheProvider;

  public ApiFactory(
      Provider<AppAccountList> sessionProvider,
      Provider<AuthInfo> settingsProvider,
      Provider<AppConfiguration> configProvider,
      Provider<ResourceCache> requestFactoryProvider,
      Provider<RalsaviaAppState> ralsaviaProvider,
      Provider<TaskExecutor> cacheProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.configProvider = configProvider;
    this.requestFactoryProvider = requestFactoryProvider;
    this.ralsaviaProvider = ralsaviaProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public RalsaviaApiClient get() {
    // Every provider is asked again on each call, so whether the arguments are shared instances
    // depends on how those providers are scoped.
    return new RalsaviaApiClient(
        sessionProvider.get(),
        settingsProvider.get(),
        configProvider.get(),
        requestFactoryProvider.get(),
        ralsaviaProvider.get(),
        cacheProvider.get());
  }

  /**
   * Static counterpart of the constructor; the factory holds no state beyond the six providers.
   */
  public static ApiFactory create(
      Provider<AppAccountList> sessionProvider,
      Provider<AuthInfo> settingsProvider,
      Provider<AppConfiguration> configProvider,
      Provider<ResourceCache> requestFactoryProvider,
      Provider<RalsaviaAppState> ralsaviaProvider,
      Provider<TaskExecutor> cacheProvider) {
    return new ApiFactory(
        sessionProvider,
        settingsProvider,
        configProvider,
        requestFactoryProvider,
        ralsaviaProvider,
        cacheProvider);
  }
}
