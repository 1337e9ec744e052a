/*
 * Supplies a FolioLoader by calling AppModule.provideFolioReader and failing with a
 * NullPointerException if the module returns null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.folioreader.FolioLoader;
import dagger.internal.Factory;
import static dagger.internal.Preconditions.checkNotNull;

public final class FolioReaderProvider implements Factory<FolioLoader> {
  private final AppModule module;

  public FolioReaderProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public FolioLoader get() {
    return provideFolioReader(module);
  }

  /**
   * Static, so the null-checked module call can be made without a factory instance; get passes the
   * stored module.
   */
  public static FolioLoader provideFolioReader(AppModule module) {
    return checkNotNull(module.provideFolioReader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
