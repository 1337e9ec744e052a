/*
 * Builds PushRegistrar objects for Dagger injection by pulling an analytics tracker, an API client
 * and a task executor from three providers. Each call to get() or newInstance() constructs a new
 * registrar, and the static create() wraps the providers in a factory.
 */
package com.ralsavia.paperlitsp.push;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PushRegistrarFactory implements Factory<PushRegistrar> {
  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<RalsaviaApi> pushApiProvider;

  private final Provider<TaskExecutor> executorProvider;

  public PushRegistrarFactory(Provider<AnalyticsTracker> analyticsProvider,
      Provider<RalsaviaApi> pushApiProvider, Provider<TaskExecutor> executorProvider) {
    this.analyticsProvider = analyticsProvider;
    this.pushApiProvider = pushApiProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public PushRegistrar get() {
    // Delegates so the injection path and direct callers build registrars the same way.
    return newInstance();
  }

  public PushRegistrar newInstance() {
    // Providers are queried at call time rather than when the factory is built, and the argument
    // order must match PushRegistrar's constructor: tracker, then API, then executor.
    return new PushRegistrar(analyticsProvider.get(), pushApiProvider.get(), executorProvider.get());
  }

  public static PushRegistrarFactory create(Provider<AnalyticsTracker> analyticsProvider,
      Provider<RalsaviaApi> pushApiProvider, Provider<TaskExecutor> executorProvider) {
    return new PushRegistrarFactory(analyticsProvider, pushApiProvider, executorProvider);
  }
}
