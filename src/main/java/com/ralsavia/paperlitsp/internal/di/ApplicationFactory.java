/*
 * Hands out the SPApplication held by AppModule, reading it through getApplication on every call
 * to get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.SPApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<SPApplication> {
  private final AppModule component;

  public ApplicationFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public SPApplication get() {
    return provideApplication(component);
  }

  public static ApplicationFactory create(AppModule component) {
    return new ApplicationFactory(component);
  }

  /**
   * Throws NullPointerException with the Dagger message instead of passing on null, because the
   * binding is treated as non-nullable.
   */
  public static SPApplication provideApplication(AppModule instance) {
    return Preconditions.checkNotNull(instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
