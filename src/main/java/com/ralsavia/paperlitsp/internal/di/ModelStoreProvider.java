/*
 * Supplies a SubscriptionInteractor through AppModule.provideBillingResult. Each get() takes a
 * SubscriptionInteractorImpl from its Provider and passes it with the module to provideModelStore,
 * so the module method runs once per call and its result is never cached here.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.SubscriptionInteractor;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractorImpl;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelStoreProvider implements Factory<SubscriptionInteractor> {
  private final AppModule module;

  /**
   * The scope of this Provider decides whether get() sees the same SubscriptionInteractorImpl each
   * time.
   */
  private final Provider<SubscriptionInteractorImpl> dependencyProvider;

  public ModelStoreProvider(AppModule module,
      Provider<SubscriptionInteractorImpl> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public SubscriptionInteractor get() {
    return provideModelStore(module, dependencyProvider.get());
  }

  public static ModelStoreProvider create(AppModule module,
      Provider<SubscriptionInteractorImpl> dependencyProvider) {
    return new ModelStoreProvider(module, dependencyProvider);
  }

  public static SubscriptionInteractor provideModelStore(AppModule module,
      SubscriptionInteractorImpl dependency) {
    // Rejects null with a NullPointerException carrying the fixed message.
    return checkNotNull(module.provideBillingResult(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
