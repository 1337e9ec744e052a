/*
 * Dagger factory that builds a new ArchivedIssuesTask on every get(), taking its TaskExecutor,
 * TaskRunner and RalsaviaApi from three providers. The providers are asked again on each get(), so
 * whether tasks share these objects depends on the providers' scopes.
 */
package com.ralsavia.paperlitsp.issues;

import dagger.internal.Factory;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import javax.inject.Provider;

public final class ArchivedIssuesTaskFactory implements Factory<ArchivedIssuesTask> {

  private final Provider<TaskExecutor> dispatcherProvider;

  private final Provider<TaskRunner> executorProvider;

  private final Provider<RalsaviaApi> apiProvider;

  public ArchivedIssuesTaskFactory(
      Provider<TaskExecutor> dispatcherProvider,
      Provider<TaskRunner> executorProvider,
      Provider<RalsaviaApi> apiProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.executorProvider = executorProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ArchivedIssuesTask get() {
    // The argument order must match the ArchivedIssuesTask constructor: the TaskExecutor from
    // dispatcherProvider first, then the TaskRunner from executorProvider, then the API.
    return new ArchivedIssuesTask(dispatcherProvider.get(), executorProvider.get(), apiProvider.get());
  }

  /**
   * Builds the same factory as the constructor, from the same three providers.
   */
  public static ArchivedIssuesTaskFactory create(
      Provider<TaskExecutor> dispatcherProvider,
      Provider<TaskRunner> executorProvider,
      Provider<RalsaviaApi> apiProvider) {
    return new ArchivedIssuesTaskFactory(dispatcherProvider, executorProvider, apiProvider);
  }
}
