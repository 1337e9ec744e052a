/*
 * Supplies an ImageLoader to Dagger by taking a RalsaviaApiClient from its provider and passing it
 * to AppModule.provideContentSource, and refuses to hand out a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.reader.model.ImageLoader;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class ModelEntityProvider implements Factory<ImageLoader> {
  private AppModule module;

  private Provider<RalsaviaApiClient> dependencyProvider;

  public ModelEntityProvider(AppModule module, Provider<RalsaviaApiClient> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ImageLoader get() {
    return provideModelEntity(module, dependencyProvider.get());
  }

  public static ImageLoader provideModelEntity(AppModule module, RalsaviaApiClient dependency) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message, so null never reaches the injection site.
    return checkNotNull(module.provideContentSource(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
