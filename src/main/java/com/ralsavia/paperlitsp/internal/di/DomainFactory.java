/*
 * Supplies an AuthInfo by calling AppModule.provideDomainService each time get runs, holding only
 * the module reference.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.domain.AuthInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DomainFactory implements Factory<AuthInfo> {

  private final AppModule component;

  public DomainFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public AuthInfo get() {
    return provideDomain(component);
  }

  public static DomainFactory create(AppModule component) {
    return new DomainFactory(component);
  }

  /**
   * Rejects a null AuthInfo with NullPointerException so injected fields of this type are never
   * null.
   */
  public static AuthInfo provideDomain(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDomainService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
