/*
 * Dagger factory that builds a new IssuePresenter on every get(), from a RalsaviaApi, a
 * TaskExecutor and a TaskRunner. Each get() asks all three providers again, so whether presenters
 * share these objects depends on the providers' scopes.
 */
package com.ralsavia.paperlitsp.issues;

import dagger.internal.Factory;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import javax.inject.Provider;

public final class IssuePresenterFactory implements Factory<IssuePresenter> {

  private final Provider<RalsaviaApi> apiProvider;

  private final Provider<TaskExecutor> dispatcherProvider;

  private final Provider<TaskRunner> executorProvider;

  public IssuePresenterFactory(
      Provider<RalsaviaApi> apiProvider,
      Provider<TaskExecutor> dispatcherProvider,
      Provider<TaskRunner> executorProvider) {
    this.apiProvider = apiProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public IssuePresenter get() {
    // Unlike the task factories, this one passes the API first, then the TaskExecutor, then the
    // TaskRunner, following the IssuePresenter constructor.
    return new IssuePresenter(apiProvider.get(), dispatcherProvider.get(), executorProvider.get());
  }

  public static IssuePresenterFactory create(
      Provider<RalsaviaApi> apiProvider,
      Provider<TaskExecutor> dispatcherProvider,
      Provider<TaskRunner> executorProvider) {
    return new IssuePresenterFactory(apiProvider, dispatcherProvider, executorProvider);
  }
}
