/*
 * Yields a DetailInteractor by passing a DetailInteractorImpl, taken from its Provider, to
 * AppModule.provideFirstBillingResult. get() resolves the dependency before calling the module, so
 * an exception from the dependency's Provider is thrown before the module is touched.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.DetailInteractor;
import com.ralsavia.paperlitsp.issues.DetailInteractorImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelSyncProvider implements Factory<DetailInteractor> {
  private final AppModule module;

  private final Provider<DetailInteractorImpl> dependencyProvider;

  public ModelSyncProvider(AppModule module, Provider<DetailInteractorImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public DetailInteractor get() {
    return provideModelSync(module, dependencyProvider.get());
  }

  public static ModelSyncProvider create(AppModule module,
      Provider<DetailInteractorImpl> dependencyProvider) {
    return new ModelSyncProvider(module, dependencyProvider);
  }

  /**
   * A null from provideFirstBillingResult throws a NullPointerException. The static form lets
   * callers skip the factory.
   */
  public static DetailInteractor provideModelSync(AppModule module, DetailInteractorImpl dependency) {
    return checkNotNull(module.provideFirstBillingResult(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
