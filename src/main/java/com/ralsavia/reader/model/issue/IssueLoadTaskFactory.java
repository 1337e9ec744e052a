/*
 * Builds IssueLoadTask instances for dependency injection: five providers are captured at
 * construction, and each get call asks every provider for a value and passes the results straight
 * to the IssueLoadTask constructor.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.util.cache.ResourceCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueLoadTaskFactory implements Factory<IssueLoadTask> {

  private final Provider<RalsaviaApi> apiProvider;
  private final Provider<ResourceCache> loaderProvider;
  private final Provider<TaskExecutor> archiveProvider;
  private final Provider<TaskRunner> folioProvider;
  private final Provider<IssueRepository> settingsProvider;

  public IssueLoadTaskFactory(Provider<RalsaviaApi> apiProvider, Provider<ResourceCache> loaderProvider, Provider<TaskExecutor> archiveProvider, Provider<TaskRunner> folioProvider, Provider<IssueRepository> settingsProvider) {
    this.apiProvider = apiProvider;
    this.loaderProvider = loaderProvider;
    this.archiveProvider = archiveProvider;
    this.folioProvider = folioProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Creates a new task on every call rather than caching one. The providers are queried in
   * constructor-argument order: api, cache, executor, runner, repository. Whatever scoping each
   * provider applies decides whether those instances are shared between tasks.
   */
  @Override public IssueLoadTask get() {
    return new IssueLoadTask(apiProvider.get(), loaderProvider.get(), archiveProvider.get(), folioProvider.get(), settingsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it stores the providers without calling
   * them.
   */
  public static IssueLoadTaskFactory newInstance(Provider<RalsaviaApi> apiProvider, Provider<ResourceCache> loaderProvider, Provider<TaskExecutor> archiveProvider, Provider<TaskRunner> folioProvider, Provider<IssueRepository> settingsProvider) {
    return new IssueLoadTaskFactory(apiProvider, loaderProvider, archiveProvider, folioProvider, settingsProvider);
  }
}
