/*
 * Supplies an ArchiveReceiver from the module's provideDataStore method, with get() delegating to
 * a static helper that throws NullPointerException if the module returns null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.ArchiveReceiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataSourceFactory implements Factory<ArchiveReceiver> {

  private final AppModule component;

  public DataSourceFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ArchiveReceiver get() {
    return provideDataSource(component);
  }

  /**
   * Equivalent to the constructor; a null module is accepted here but makes get() throw on first
   * use.
   */
  public static DataSourceFactory create(AppModule component) {
    return new DataSourceFactory(component);
  }

  public static ArchiveReceiver provideDataSource(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDataStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
