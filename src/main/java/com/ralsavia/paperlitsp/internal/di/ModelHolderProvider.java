/*
 * Yields an IssueLoader built by AppModule.provideIssueInteractor from an IssuePresenter in the
 * issues package. Each get() fetches a presenter from its Provider, and every call reaches the
 * module again.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueLoader;
import com.ralsavia.paperlitsp.issues.IssuePresenter;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelHolderProvider implements Factory<IssueLoader> {
  private final AppModule module;

  private final Provider<IssuePresenter> dependencyProvider;

  public ModelHolderProvider(AppModule module, Provider<IssuePresenter> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueLoader get() {
    return provideModelHolder(module, dependencyProvider.get());
  }

  public static ModelHolderProvider create(AppModule module,
      Provider<IssuePresenter> dependencyProvider) {
    return new ModelHolderProvider(module, dependencyProvider);
  }

  /**
   * A null result is turned into a NullPointerException with the fixed message.
   */
  public static IssueLoader provideModelHolder(AppModule module, IssuePresenter dependency) {
    return checkNotNull(module.provideIssueInteractor(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
