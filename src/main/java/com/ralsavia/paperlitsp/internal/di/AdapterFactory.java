/*
 * Supplies a TocElementBinder by delegating each get() to the held AppModule's provideAdapter, and
 * rejects a null result before returning it.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementBinder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdapterFactory implements Factory<TocElementBinder> {
  private AppModule component;

  public AdapterFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TocElementBinder get() {
    return provideAdapter(component);
  }

  public static TocElementBinder provideAdapter(AppModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if provideAdapter
    // returns null, so callers never receive null.
    return Preconditions.checkNotNull(instance.provideAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
