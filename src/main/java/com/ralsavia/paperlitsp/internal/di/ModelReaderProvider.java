/*
 * Supplies an IssueListInteractor: get takes an IssueListInteractorImpl from its provider, passes
 * it to AppModule.provideBillingOrder, and rejects a null return.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.issues.IssueListInteractorImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelReaderProvider implements Factory<IssueListInteractor> {
  private AppModule module;

  private Provider<IssueListInteractorImpl> dependencyProvider;

  /**
   * Both references are stored without checks, so a null module or provider only shows up as a
   * NullPointerException on the first get.
   */
  public ModelReaderProvider(AppModule module, Provider<IssueListInteractorImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueListInteractor get() {
    return provideModelReader(module, dependencyProvider.get());
  }

  public static IssueListInteractor provideModelReader(AppModule module,
      IssueListInteractorImpl dependency) {
    return checkNotNull(module.provideBillingOrder(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
