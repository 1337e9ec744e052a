/*
 * Dagger factory that builds a new ContextTaskRunner on every get(), from a TaskExecutor and a
 * RalsaviaApi. Both providers are asked again on each call, so sharing depends on their scopes.
 */
package com.ralsavia.paperlitsp.issues;

import dagger.internal.Factory;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import javax.inject.Provider;

public final class ContextTaskRunnerFactory implements Factory<ContextTaskRunner> {

  private final Provider<TaskExecutor> dispatcherProvider;

  private final Provider<RalsaviaApi> apiProvider;

  public ContextTaskRunnerFactory(
      Provider<TaskExecutor> dispatcherProvider, Provider<RalsaviaApi> apiProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ContextTaskRunner get() {
    // The TaskExecutor comes first and the API second, matching the constructor's parameter order.
    return new ContextTaskRunner(dispatcherProvider.get(), apiProvider.get());
  }

  public static ContextTaskRunnerFactory create(
      Provider<TaskExecutor> dispatcherProvider, Provider<RalsaviaApi> apiProvider) {
    return new ContextTaskRunnerFactory(dispatcherProvider, apiProvider);
  }
}
