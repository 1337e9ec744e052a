/*
 * Supplies a TransactionRepository by delegating to AppModule.provideBillingClient each time get
 * is called. The factory keeps only the module reference, so any reuse of the repository depends
 * on the module method.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.billing.database.TransactionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingAccountFactory implements Factory<TransactionRepository> {

  private final AppModule component;

  public BillingAccountFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TransactionRepository get() {
    return provideBillingAccount(component);
  }

  public static BillingAccountFactory create(AppModule component) {
    return new BillingAccountFactory(component);
  }

  /**
   * A null from the module surfaces here as a NullPointerException carrying the Dagger message,
   * not later where the repository is used.
   */
  public static TransactionRepository provideBillingAccount(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBillingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
