/*
 * Supplies an AppAccountList by delegating to AppModule.provideDomainSession on each call to get;
 * any reuse across calls is decided by the module method.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DomainUseCaseFactory implements Factory<AppAccountList> {

  private final AppModule component;

  public DomainUseCaseFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public AppAccountList get() {
    return provideDomainUseCase(component);
  }

  public static DomainUseCaseFactory create(AppModule component) {
    return new DomainUseCaseFactory(component);
  }

  /**
   * The Dagger null check fails fast with NullPointerException if the module yields no list.
   */
  public static AppAccountList provideDomainUseCase(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDomainSession(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
