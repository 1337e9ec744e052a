package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueLoader;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoaderImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelHolderProvider implements Factory<IssueLoader> {
  private final AppModule module;

  private final Provider<IssueLoaderImpl> dependencyProvider;

  public ModelHolderProvider(AppModule module, Provider<IssueLoaderImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueLoader get() {
    return provideModelHolder(module, dependencyProvider.get());
  }

  public static ModelHolderProvider create(AppModule module,
      Provider<IssueLoaderImpl> dependencyProvider) {
    return new ModelHolderProvider(module, dependencyProvider);
  }

  public static IssueLoader provideModelHolder(AppModule module, IssueLoaderImpl dependency) {
    return checkNotNull(module.provideApiClient(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
