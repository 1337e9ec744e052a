/*
 * Produces an IssueFileInteractor for injection from AppModule.provideBillingEvent. get() first
 * resolves an IssueFileInteractorImpl from its Provider, then calls the static provideModelSorter,
 * which null-checks what the module returns. No result is stored between calls.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueFileInteractor;
import com.ralsavia.paperlitsp.issues.IssueFileInteractorImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelSorterProvider implements Factory<IssueFileInteractor> {
  private final AppModule module;

  private final Provider<IssueFileInteractorImpl> dependencyProvider;

  public ModelSorterProvider(AppModule module,
      Provider<IssueFileInteractorImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueFileInteractor get() {
    return provideModelSorter(module, dependencyProvider.get());
  }

  /**
   * Does the same as the constructor; nothing is resolved until get().
   */
  public static ModelSorterProvider create(AppModule module,
      Provider<IssueFileInteractorImpl> dependencyProvider) {
    return new ModelSorterProvider(module, dependencyProvider);
  }

  public static IssueFileInteractor provideModelSorter(AppModule module,
      IssueFileInteractorImpl dependency) {
    // A null from provideBillingEvent throws a NullPointerException with the fixed message.
    return checkNotNull(module.provideBillingEvent(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
