/*
 * Supplies a BillingFileStore by calling AppModule.provideService each time get runs; the factory
 * holds nothing but the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.service.BillingFileStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<BillingFileStore> {

  private final AppModule component;

  public ServiceFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public BillingFileStore get() {
    return provideService(component);
  }

  public static ServiceFactory create(AppModule component) {
    return new ServiceFactory(component);
  }

  /**
   * A null store from the module fails here with NullPointerException carrying the Dagger message.
   */
  public static BillingFileStore provideService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
