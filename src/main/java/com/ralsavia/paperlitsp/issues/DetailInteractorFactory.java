/*
 * Dagger-style factory that builds DetailInteractorImpl from a task executor, a task runner and
 * the API client. Each dependency comes from its own provider.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DetailInteractorFactory implements Factory {
  private final Provider<TaskExecutor> executorProvider;

  private final Provider<TaskRunner> runnerProvider;

  private final Provider<RalsaviaApi> apiProvider;

  public DetailInteractorFactory(
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider,
      Provider<RalsaviaApi> apiProvider) {
    this.executorProvider = executorProvider;
    this.runnerProvider = runnerProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Every call yields a new instance and pulls a fresh value from each provider; the argument
   * order executor, runner, api must match the implementation's constructor.
   */
  public DetailInteractorImpl createInstance() {
    return new DetailInteractorImpl(
        executorProvider.get(), runnerProvider.get(), apiProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; it only wraps the three providers and
   * resolves nothing until createInstance is called.
   */
  public static DetailInteractorFactory create(
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider,
      Provider<RalsaviaApi> apiProvider) {
    return new DetailInteractorFactory(executorProvider, runnerProvider, apiProvider);
  }
}
