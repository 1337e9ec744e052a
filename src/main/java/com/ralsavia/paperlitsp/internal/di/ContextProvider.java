/*
 * Supplies an Android Context for injection by calling AppModule.provideContext on every get() and
 * rejecting a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import android.content.Context;
import dagger.internal.Factory;
import static dagger.internal.Preconditions.checkNotNull;

public final class ContextProvider implements Factory<Context> {
  private final AppModule module;

  public ContextProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextProvider create(AppModule module) {
    return new ContextProvider(module);
  }

  /**
   * The static form needs no factory instance. A null from the module throws a
   * NullPointerException carrying the fixed message.
   */
  public static Context provideContext(AppModule module) {
    return checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
