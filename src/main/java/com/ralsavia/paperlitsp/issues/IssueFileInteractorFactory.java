/*
 * Dagger-style factory that builds IssueFileInteractorImpl from a task executor, a task runner and
 * a resource cache. Each dependency comes from its own provider.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.util.cache.ResourceCache;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueFileInteractorFactory implements Factory {
  private final Provider<TaskExecutor> executorProvider;

  private final Provider<TaskRunner> runnerProvider;

  private final Provider<ResourceCache> fileStoreProvider;

  public IssueFileInteractorFactory(
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider,
      Provider<ResourceCache> fileStoreProvider) {
    this.executorProvider = executorProvider;
    this.runnerProvider = runnerProvider;
    this.fileStoreProvider = fileStoreProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Each call builds a new interactor from freshly provided values, in the order executor, runner
   * and cache that the constructor expects.
   */
  public IssueFileInteractorImpl createInstance() {
    return new IssueFileInteractorImpl(
        executorProvider.get(), runnerProvider.get(), fileStoreProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; it keeps the providers and defers every
   * lookup to createInstance.
   */
  public static IssueFileInteractorFactory create(
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider,
      Provider<ResourceCache> fileStoreProvider) {
    return new IssueFileInteractorFactory(executorProvider, runnerProvider, fileStoreProvider);
  }
}
