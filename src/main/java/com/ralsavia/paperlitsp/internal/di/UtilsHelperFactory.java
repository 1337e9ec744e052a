/*
 * Builds an ImageLoader on top of a BitmapCache. get resolves the cache through helperProvider and
 * hands it to AppModule.provideUtilsAdapter, rejecting a null result. Whether loaders share a
 * cache depends on how helperProvider is bound, since it is queried on every get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.utils.imageloader.BitmapCache;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UtilsHelperFactory implements Factory<ImageLoader> {

  private final AppModule component;

  private final Provider<BitmapCache> helperProvider;

  public UtilsHelperFactory(AppModule component, Provider<BitmapCache> helperProvider) {
    this.component = component;
    this.helperProvider = helperProvider;
  }

  @Override
  public ImageLoader get() {
    // The cache is resolved before the module call, so the loader is always built with a cache
    // already in hand.
    return provideUtilsHelper(component, helperProvider.get());
  }

  public static UtilsHelperFactory create(AppModule component,
      Provider<BitmapCache> helperProvider) {
    return new UtilsHelperFactory(component, helperProvider);
  }

  /**
   * Static entry point for a known cache; a null loader from the module becomes
   * NullPointerException.
   */
  public static ImageLoader provideUtilsHelper(AppModule instance, BitmapCache cacheHelper) {
    return Preconditions.checkNotNull(instance.provideUtilsAdapter(cacheHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
