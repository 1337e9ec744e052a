/*
 * Dagger factory that builds IssueListInteractorImpl instances from four providers. It sits in the
 * same package because that class's constructor is package-private. The constructor keeps only the
 * providers, so no dependency is created until an instance is requested.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueListInteractorImplFactory implements Factory<IssueListInteractorImpl> {
  private Provider<RalsaviaApi> apiProvider;

  private Provider<IssueRepository> ralsaviaCoreProvider;

  private Provider<TaskExecutor> readerRepositoryProvider;

  private Provider<TaskRunner> executorProvider;

  public IssueListInteractorImplFactory(Provider<RalsaviaApi> apiProvider, Provider<IssueRepository> ralsaviaCoreProvider, Provider<TaskExecutor> readerRepositoryProvider, Provider<TaskRunner> executorProvider) {
    this.apiProvider = apiProvider;
    this.ralsaviaCoreProvider = ralsaviaCoreProvider;
    this.readerRepositoryProvider = readerRepositoryProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public IssueListInteractorImpl get() {
    // Each call asks every provider again and builds a new interactor, so instances share
    // dependencies only when the providers return the same objects.
    return new IssueListInteractorImpl(apiProvider.get(), ralsaviaCoreProvider.get(), readerRepositoryProvider.get(), executorProvider.get());
  }

  /**
   * Builds an interactor directly from dependencies the caller already holds, without using any
   * provider.
   */
  public static IssueListInteractorImpl newInstance(RalsaviaApi pApi, IssueRepository pCore, TaskExecutor pReader, TaskRunner executor) {
    return new IssueListInteractorImpl(pApi, pCore, pReader, executor);
  }
}
