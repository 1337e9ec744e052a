/*
 * Produces a ProductListInteractor for injection. get() takes a ProductListInteractorImpl from its
 * Provider and passes it with the module to provideModelFilter, which calls
 * AppModule.provideBillingStatus and null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.ProductListInteractorImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelFilterProvider implements Factory<ProductListInteractor> {
  private final AppModule module;

  private final Provider<ProductListInteractorImpl> dependencyProvider;

  public ModelFilterProvider(AppModule module,
      Provider<ProductListInteractorImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ProductListInteractor get() {
    return provideModelFilter(module, dependencyProvider.get());
  }

  /**
   * Does the same as the constructor: it keeps both references as given and resolves nothing until
   * get().
   */
  public static ModelFilterProvider create(AppModule module,
      Provider<ProductListInteractorImpl> dependencyProvider) {
    return new ModelFilterProvider(module, dependencyProvider);
  }

  public static ProductListInteractor provideModelFilter(AppModule module,
      ProductListInteractorImpl dependency) {
    // A null from provideBillingStatus throws a NullPointerException instead of reaching the
    // injection site.
    return checkNotNull(module.provideBillingStatus(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
