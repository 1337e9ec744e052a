/*
 * Builds a TransactionCache from a TransactionStore. get first resolves the store through
 * billingProvider, then passes it to AppModule.provideBillingService and null-checks the result.
 * The store is requested anew on each get, so whether consumers share one store depends on how
 * billingProvider is bound.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.billing.TransactionStore;
import com.ralsavia.billing.services.TransactionCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingServiceFactory implements Factory<TransactionCache> {

  private final AppModule component;

  public BillingServiceFactory(AppModule component, Provider<TransactionStore> billingProvider) {
    this.component = component;
    this.billingProvider = billingProvider;
  }

  /**
   * Declared below the constructor but still a final field assigned there; Java allows fields to
   * be declared in any order.
   */
  private final Provider<TransactionStore> billingProvider;

  @Override
  public TransactionCache get() {
    return provideBillingService(component, billingProvider.get());
  }

  public static BillingServiceFactory create(AppModule component,
      Provider<TransactionStore> billingProvider) {
    return new BillingServiceFactory(component, billingProvider);
  }

  /**
   * Usable statically with an already resolved store; throws NullPointerException if the module
   * returns null.
   */
  public static TransactionCache provideBillingService(AppModule instance, TransactionStore billingImpl) {
    return Preconditions.checkNotNull(instance.provideBillingService(billingImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
