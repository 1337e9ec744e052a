/*
 * Produces a PurchaseUpdateReceiver from AppModule and a BillingFileStore. Callers build the
 * factory with create or the constructor. Each get then resolves the store from its provider and
 * passes it to providePurchaseUpdateReceiver. A null result becomes a NullPointerException with
 * the @Provides message.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.service.BillingFileStore;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ServiceDataProvider implements Factory<PurchaseUpdateReceiver> {
  private final AppModule module;

  /**
   * Kept as a Provider so the store is resolved at each get rather than when the factory is built.
   */
  private final Provider<BillingFileStore> dependencyProvider;

  public ServiceDataProvider(AppModule module, Provider<BillingFileStore> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PurchaseUpdateReceiver get() {
    return providePurchaseUpdateReceiver(module, dependencyProvider.get());
  }

  public static ServiceDataProvider create(AppModule module,
      Provider<BillingFileStore> dependencyProvider) {
    return new ServiceDataProvider(module, dependencyProvider);
  }

  public static PurchaseUpdateReceiver providePurchaseUpdateReceiver(AppModule module,
      BillingFileStore dependency) {
    return checkNotNull(module.providePurchaseUpdateReceiver(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
