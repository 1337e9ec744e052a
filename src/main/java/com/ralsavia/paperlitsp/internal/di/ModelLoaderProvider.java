/*
 * Supplies an IssueLookupInteractor by taking a CoverUrlInteractor from its provider and passing
 * it to AppModule.provideBillingInventory, rejecting a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.CoverUrlInteractor;
import com.ralsavia.paperlitsp.issues.IssueLookupInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelLoaderProvider implements Factory<IssueLookupInteractor> {
  private AppModule module;

  private Provider<CoverUrlInteractor> dependencyProvider;

  public ModelLoaderProvider(AppModule module, Provider<CoverUrlInteractor> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueLookupInteractor get() {
    // The CoverUrlInteractor is requested from the provider on every get, so that provider's
    // scoping decides whether calls share one argument.
    return provideModelLoader(module, dependencyProvider.get());
  }

  public static IssueLookupInteractor provideModelLoader(AppModule module,
      CoverUrlInteractor dependency) {
    return checkNotNull(module.provideBillingInventory(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
