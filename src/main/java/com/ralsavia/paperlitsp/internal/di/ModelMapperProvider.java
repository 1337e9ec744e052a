/*
 * Supplies a PageLoader by taking a PageLoaderImpl from its provider and passing it to
 * AppModule.provideBillingToken.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.PageLoader;
import com.ralsavia.paperlitsp.issues.PageLoaderImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelMapperProvider implements Factory<PageLoader> {
  private AppModule module;

  private Provider<PageLoaderImpl> dependencyProvider;

  public ModelMapperProvider(AppModule module, Provider<PageLoaderImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PageLoader get() {
    return provideModelMapper(module, dependencyProvider.get());
  }

  public static PageLoader provideModelMapper(AppModule module, PageLoaderImpl dependency) {
    // A null from provideBillingToken fails here with a NullPointerException carrying this
    // message, not later at the point of use.
    return checkNotNull(module.provideBillingToken(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
