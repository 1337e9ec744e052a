/*
 * Returns a TocView from the held AppModule's provideTocDialog on each get(), failing fast if that
 * method yields null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.readers.model.TocView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReadersFactory implements Factory<TocView> {
  private AppModule component;

  public ReadersFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TocView get() {
    return provideReaders(component);
  }

  /**
   * A null from provideTocDialog becomes a NullPointerException here rather than reaching the
   * injected consumer.
   */
  public static TocView provideReaders(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTocDialog(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
