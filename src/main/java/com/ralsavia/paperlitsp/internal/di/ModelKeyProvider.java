/*
 * Supplies the IssueListLoader binding: get takes an IssueListLoaderImpl from its provider and
 * passes it to AppModule.provideBillingSession, whose result must be non-null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueListLoader;
import com.ralsavia.paperlitsp.issues.IssueListLoaderImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelKeyProvider implements Factory<IssueListLoader> {
  private AppModule module;

  private Provider<IssueListLoaderImpl> dependencyProvider;

  public ModelKeyProvider(AppModule module, Provider<IssueListLoaderImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueListLoader get() {
    return provideModelKey(module, dependencyProvider.get());
  }

  /**
   * Because it is static, this can be called with a module and an implementation directly, without
   * building the factory; a null from the module throws NullPointerException.
   */
  public static IssueListLoader provideModelKey(AppModule module, IssueListLoaderImpl dependency) {
    return checkNotNull(module.provideBillingSession(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
