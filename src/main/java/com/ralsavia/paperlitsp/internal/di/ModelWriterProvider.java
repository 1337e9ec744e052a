/*
 * Supplies an IssueDetailInteractor from AppModule.provideBillingReceipt, which is given an
 * IssueDetailInteractorImpl from a second Provider. get() resolves that dependency and then hands
 * off to the static provideModelWriter, which does the null check. Each call goes back to the
 * module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueDetailInteractor;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractorImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelWriterProvider implements Factory<IssueDetailInteractor> {
  private final AppModule module;

  private final Provider<IssueDetailInteractorImpl> dependencyProvider;

  public ModelWriterProvider(AppModule module, Provider<IssueDetailInteractorImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueDetailInteractor get() {
    return provideModelWriter(module, dependencyProvider.get());
  }

  /**
   * Does the same as the constructor and resolves nothing ahead of get().
   */
  public static ModelWriterProvider create(AppModule module,
      Provider<IssueDetailInteractorImpl> dependencyProvider) {
    return new ModelWriterProvider(module, dependencyProvider);
  }

  public static IssueDetailInteractor provideModelWriter(AppModule module,
      IssueDetailInteractorImpl dependency) {
    // A null from provideBillingReceipt throws a NullPointerException with the fixed message.
    return checkNotNull(module.provideBillingReceipt(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
