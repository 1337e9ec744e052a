/*
 * Supplies a CoverUrlSource by calling AppModule.provideUtilities each time get() runs; nothing is
 * cached.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.CoverUrlSource;
import dagger.internal.Factory;
import static dagger.internal.Preconditions.checkNotNull;

public final class ReaderUtilProvider implements Factory<CoverUrlSource> {
  private final AppModule module;

  public ReaderUtilProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public CoverUrlSource get() {
    return provideReaderUtil(module);
  }

  public static ReaderUtilProvider create(AppModule module) {
    return new ReaderUtilProvider(module);
  }

  /**
   * Static form for callers that hold the module. A null from provideUtilities throws a
   * NullPointerException.
   */
  public static CoverUrlSource provideReaderUtil(AppModule module) {
    return checkNotNull(module.provideUtilities(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
