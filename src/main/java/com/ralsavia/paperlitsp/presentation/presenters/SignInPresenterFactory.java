/*
 * Creates a SignInPresenter through constructor injection. build() fetches a Context, a
 * RalsaviaApi, a TaskExecutor and a TaskRunner from their providers, and every call produces a
 * fresh presenter. get() forwards to build() to satisfy the raw Factory interface, and create() is
 * a static wrapper around the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SignInPresenterFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<RalsaviaApi> apiProvider;

  private final Provider<TaskExecutor> executorProvider;

  private final Provider<TaskRunner> runnerProvider;

  public SignInPresenterFactory(
      Provider<Context> contextProvider,
      Provider<RalsaviaApi> apiProvider,
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.executorProvider = executorProvider;
    this.runnerProvider = runnerProvider;
  }

  /**
   * Untyped entry point used through the raw Factory interface; the result is always the
   * SignInPresenter returned by build().
   */
  @Override
  public Object get() {
    return build();
  }

  public SignInPresenter build() {
    // Arguments are passed positionally and must stay in the constructor's order: context, api,
    // executor, runner.
    return new SignInPresenter(
        contextProvider.get(),
        apiProvider.get(),
        executorProvider.get(),
        runnerProvider.get());
  }

  public static SignInPresenterFactory create(
      Provider<Context> contextProvider,
      Provider<RalsaviaApi> apiProvider,
      Provider<TaskExecutor> executorProvider,
      Provider<TaskRunner> runnerProvider) {
    return new SignInPresenterFactory(contextProvider, apiProvider, executorProvider, runnerProvider);
  }
}
