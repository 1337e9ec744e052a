/*
 * Dagger-style factory that builds ProductListInteractorImpl from a task executor, a task runner
 * and an issue repository. Each dependency comes from its own provider.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProductListInteractorFactory implements Factory {
  private final Provider<TaskExecutor> executorProvider;

  private final Provider<TaskRunner> runnerProvider;

  private final Provider<IssueRepository> repositoryProvider;

  public ProductListInteractorFactory(
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider,
      Provider<IssueRepository> repositoryProvider) {
    this.executorProvider = executorProvider;
    this.runnerProvider = runnerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Each call builds a new interactor and asks every provider again, passing executor, runner and
   * repository in the constructor's order.
   */
  public ProductListInteractorImpl createInstance() {
    return new ProductListInteractorImpl(
        executorProvider.get(), runnerProvider.get(), repositoryProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; it stores the providers and resolves none
   * of them until createInstance is called.
   */
  public static ProductListInteractorFactory create(
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider,
      Provider<IssueRepository> repositoryProvider) {
    return new ProductListInteractorFactory(executorProvider, runnerProvider, repositoryProvider);
  }
}
