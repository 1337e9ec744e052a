package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitsp.issues.IssueFileInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.ContentsMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueContentsPresenterFactory implements Factory<IssueContentsPresenter> {
  private final Provider<IssueFileInteractor> repositoryProvider;

  private final Provider<ContentsMapper> mapperProvider;

  public IssueContentsPresenterFactory(Provider<IssueFileInteractor> repositoryProvider,
      Provider<ContentsMapper> mapperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public IssueContentsPresenter get() {
    return new IssueContentsPresenter(repositoryProvider.get(), mapperProvider.get());
  }

  public static IssueContentsPresenterFactory create(
      Provider<IssueFileInteractor> repositoryProvider, Provider<ContentsMapper> mapperProvider) {
      return new IssueContentsPresenterFactory(repositoryProvider, mapperProvider);
  }
}
