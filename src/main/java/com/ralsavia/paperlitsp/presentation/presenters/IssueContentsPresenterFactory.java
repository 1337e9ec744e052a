/*
 * Dagger factory that constructs an IssueContentsPresenter from an IssueFileInteractor and a
 * TableOfContentsMapper, asking each provider on every get, so each call yields a new presenter.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitsp.issues.IssueFileInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.TableOfContentsMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueContentsPresenterFactory implements Factory<IssueContentsPresenter> {
  private final Provider<IssueFileInteractor> repositoryProvider;

  private final Provider<TableOfContentsMapper> mapperProvider;

  public IssueContentsPresenterFactory(Provider<IssueFileInteractor> repositoryProvider,
      Provider<TableOfContentsMapper> mapperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public IssueContentsPresenter get() {
    // Arguments go in the presenter constructor's order: the interactor from repositoryProvider
    // first, then the mapper.
    return new IssueContentsPresenter(repositoryProvider.get(), mapperProvider.get());
  }

  /**
   * Static entry point that only wraps the constructor, so callers can build the factory without
   * using new.
   */
  public static IssueContentsPresenterFactory create(
      Provider<IssueFileInteractor> repositoryProvider, Provider<TableOfContentsMapper> mapperProvider) {
      return new IssueContentsPresenterFactory(repositoryProvider, mapperProvider);
  }
}
