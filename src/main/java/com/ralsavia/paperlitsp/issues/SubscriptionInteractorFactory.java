/*
 * Dagger-style factory that builds SubscriptionInteractorImpl from the API client, a task executor
 * and a task runner. Each dependency comes from its own provider.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubscriptionInteractorFactory implements Factory {
  private final Provider<RalsaviaApi> apiProvider;

  private final Provider<TaskExecutor> executorProvider;

  private final Provider<TaskRunner> runnerProvider;

  public SubscriptionInteractorFactory(
      Provider<RalsaviaApi> apiProvider,
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider) {
    this.apiProvider = apiProvider;
    this.executorProvider = executorProvider;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * The constructor takes the API first and then executor and runner, an order that differs from
   * the detail factory; each call yields a new interactor.
   */
  public SubscriptionInteractorImpl createInstance() {
    return new SubscriptionInteractorImpl(
        apiProvider.get(), executorProvider.get(), runnerProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; it only keeps the providers, and nothing
   * is resolved until createInstance runs.
   */
  public static SubscriptionInteractorFactory create(
      Provider<RalsaviaApi> apiProvider,
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider) {
    return new SubscriptionInteractorFactory(apiProvider, executorProvider, runnerProvider);
  }
}
