/*
 * Supplies an AssetResolver by delegating to AppModule.provideLocalStorage on each get, with the
 * module as the only stored state.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.AssetResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderUtilFactory implements Factory<AssetResolver> {

  private final AppModule component;

  public ReaderUtilFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public AssetResolver get() {
    return provideReaderUtil(component);
  }

  public static ReaderUtilFactory create(AppModule component) {
    return new ReaderUtilFactory(component);
  }

  /**
   * Static form callable without an instance; a null from the module becomes NullPointerException
   * here.
   */
  public static AssetResolver provideReaderUtil(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideLocalStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
