/*
 * Dagger factory that builds an IssueDetailInteractorImpl from three providers: a TaskExecutor, a
 * TaskRunner and a RalsaviaApi.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueDetailInteractorImplFactory implements Factory<IssueDetailInteractorImpl> {
  private final Provider<TaskExecutor> readerRepositoryProvider;

  private final Provider<TaskRunner> executorProvider;

  private final Provider<RalsaviaApi> ralsaviaApiProvider;

  public IssueDetailInteractorImplFactory(Provider<TaskExecutor> pReader, Provider<TaskRunner> executor, Provider<RalsaviaApi> palitApi) {
    this.readerRepositoryProvider = pReader;
    this.executorProvider = executor;
    this.ralsaviaApiProvider = palitApi;
  }

  @Override
  public IssueDetailInteractorImpl get() {
    // Every get() takes fresh values from each provider and constructs a new instance, so nothing
    // is cached here; the argument order must match the implementation's constructor.
    return new IssueDetailInteractorImpl(readerRepositoryProvider.get(), executorProvider.get(), ralsaviaApiProvider.get());
  }

  /**
   * Static helper that only wraps the constructor, taking the same three providers.
   */
  public static IssueDetailInteractorImplFactory newInstance(Provider<TaskExecutor> pReader,
      Provider<TaskRunner> executor, Provider<RalsaviaApi> palitApi) {
    return new IssueDetailInteractorImplFactory(pReader, executor, palitApi);
  }
}
