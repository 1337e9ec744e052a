/*
 * Builds CoverUrlInteractor objects for Dagger: get() delegates to createInstance(), which asks
 * each of the three providers for a value on every call and passes them to the constructor in API,
 * source, executor order.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.util.CoverUrlSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CoverUrlInteractorFactory implements Factory {
  private Provider<RalsaviaApi> apiProvider;
  private Provider<CoverUrlSource> resolverProvider;
  private Provider<TaskExecutor> executorProvider;

  public CoverUrlInteractorFactory(Provider<RalsaviaApi> apiProvider, Provider<CoverUrlSource> resolverProvider, Provider<TaskExecutor> executorProvider) {
    this.apiProvider = apiProvider;
    this.resolverProvider = resolverProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public CoverUrlInteractor createInstance() {
    return new CoverUrlInteractor(apiProvider.get(), resolverProvider.get(), executorProvider.get());
  }

  /**
   * Skips the providers, so callers supply the dependencies directly; the argument order matches
   * the constructor call in createInstance().
   */
  public static CoverUrlInteractor create(
      RalsaviaApi api, CoverUrlSource thumbnailResolver, TaskExecutor executor) {
    return new CoverUrlInteractor(api, thumbnailResolver, executor);
  }
}
