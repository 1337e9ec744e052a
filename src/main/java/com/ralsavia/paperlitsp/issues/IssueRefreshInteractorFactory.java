/*
 * Dagger factory that constructs IssueRefreshInteractor from an IssueRepository, a TaskExecutor
 * and a TaskRunner provider.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueRefreshInteractorFactory implements Factory<IssueRefreshInteractor> {
  private final Provider<IssueRepository> useCaseProvider;

  private final Provider<TaskExecutor> readerRepositoryProvider;

  private final Provider<TaskRunner> executorProvider;

  public IssueRefreshInteractorFactory(Provider<IssueRepository> pUseCase, Provider<TaskExecutor> pReader, Provider<TaskRunner> executor) {
    this.useCaseProvider = pUseCase;
    this.readerRepositoryProvider = pReader;
    this.executorProvider = executor;
  }

  @Override
  public IssueRefreshInteractor get() {
    // Each call builds a new IssueRefreshInteractor from values freshly taken from the providers,
    // passed in the order repository, executor, runner.
    return new IssueRefreshInteractor(useCaseProvider.get(), readerRepositoryProvider.get(), executorProvider.get());
  }

  /**
   * Same as calling the constructor; it adds no caching or scoping.
   */
  public static IssueRefreshInteractorFactory newInstance(Provider<IssueRepository> pUseCase, Provider<TaskExecutor> pReader,
      Provider<TaskRunner> executor) {
    return new IssueRefreshInteractorFactory(pUseCase, pReader, executor);
  }
}
