/*
 * Dagger factory that builds a StartupPresenter from a Context, a SubscriptionInteractor and a
 * ContextTask, reading all three providers on each get so every call returns a new presenter;
 * create is a static wrapper around the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitsp.issues.ContextTask;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartupPresenterFactory implements Factory<StartupPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionInteractor> repositoryProvider;

  private final Provider<ContextTask> configProvider;

  public StartupPresenterFactory(Provider<Context> contextProvider,
      Provider<SubscriptionInteractor> repositoryProvider,
      Provider<ContextTask> configProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public StartupPresenter get() {
    // Providers are read in the presenter constructor's parameter order: context, then the
    // subscription interactor, then the ContextTask held in configProvider.
    return new StartupPresenter(contextProvider.get(), repositoryProvider.get(), configProvider.get());
  }

  public static StartupPresenterFactory create(Provider<Context> contextProvider,
      Provider<SubscriptionInteractor> repositoryProvider,
      Provider<ContextTask> configProvider) {
      return new StartupPresenterFactory(contextProvider, repositoryProvider, configProvider);
  }
}
