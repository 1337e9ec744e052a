/*
 * Supplies a TransactionStore by calling AppModule.provideBillingGateway on every get; the factory
 * itself stores only the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.billing.TransactionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingFactory implements Factory<TransactionStore> {

  private final AppModule component;

  public BillingFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TransactionStore get() {
    return provideBilling(component);
  }

  public static BillingFactory create(AppModule component) {
    return new BillingFactory(component);
  }

  /**
   * The checkNotNull wrapper turns a null from provideBillingGateway into an immediate
   * NullPointerException.
   */
  public static TransactionStore provideBilling(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBillingGateway(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
