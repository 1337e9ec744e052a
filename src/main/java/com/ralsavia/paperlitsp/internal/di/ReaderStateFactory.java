/*
 * Supplies a LinkHandler from the module's provideReaderListener method, throwing
 * NullPointerException with a fixed message if the module returns null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.navigation.LinkHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderStateFactory implements Factory<LinkHandler> {

  private final AppModule component;

  public ReaderStateFactory(AppModule component) {
    this.component = component;
  }

  /**
   * The module is the only state here, so each call simply re-invokes the module's method.
   */
  @Override
  public LinkHandler get() {
    return provideReaderState(component);
  }

  public static ReaderStateFactory create(AppModule component) {
    return new ReaderStateFactory(component);
  }

  public static LinkHandler provideReaderState(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideReaderListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
