/*
 * Builds an IssueRefreshCallbackRegistry from AppModule.provideBillingPurchase, giving it an
 * IssueRefreshInteractor taken from a second Provider. get() resolves that dependency first, then
 * passes both to the static provideModelCache, which rejects a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.issues.IssueRefreshInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelCacheProvider implements Factory<IssueRefreshCallbackRegistry> {
  private final AppModule module;

  /**
   * Queried once per get(). Whether the same IssueRefreshInteractor comes back each time depends
   * on the Provider passed in, not on this class.
   */
  private final Provider<IssueRefreshInteractor> dependencyProvider;

  public ModelCacheProvider(AppModule module,
      Provider<IssueRefreshInteractor> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueRefreshCallbackRegistry get() {
    return provideModelCache(module, dependencyProvider.get());
  }

  public static ModelCacheProvider create(AppModule module,
      Provider<IssueRefreshInteractor> dependencyProvider) {
    return new ModelCacheProvider(module, dependencyProvider);
  }

  public static IssueRefreshCallbackRegistry provideModelCache(AppModule module,
      IssueRefreshInteractor dependency) {
    // A null from the module becomes a NullPointerException with the fixed message.
    return checkNotNull(module.provideBillingPurchase(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
