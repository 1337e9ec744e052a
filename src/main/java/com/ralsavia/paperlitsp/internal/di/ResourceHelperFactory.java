/*
 * Builds a NavigationHandler from a HomeNavigationHandler. get resolves the home handler through
 * resourceProvider, then passes it to AppModule.provideNavigationHandler and null-checks the
 * result. The constructor and create only store the module and the provider. Both steps rerun on
 * every get, so instance sharing is decided by resourceProvider and the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.utils.HomeNavigationHandler;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResourceHelperFactory implements Factory<NavigationHandler> {

  private final AppModule component;

  private final Provider<HomeNavigationHandler> resourceProvider;

  public ResourceHelperFactory(AppModule component,
      Provider<HomeNavigationHandler> resourceProvider) {
    this.component = component;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public NavigationHandler get() {
    // The home handler is fetched first; an exception there means provideNavigationHandler is
    // never called.
    return provideResourceHelper(component, resourceProvider.get());
  }

  public static ResourceHelperFactory create(AppModule component,
      Provider<HomeNavigationHandler> resourceProvider) {
    return new ResourceHelperFactory(component, resourceProvider);
  }

  /**
   * Static form for callers that already hold a HomeNavigationHandler; Preconditions.checkNotNull
   * throws NullPointerException if the module returns null.
   */
  public static NavigationHandler provideResourceHelper(AppModule instance,
      HomeNavigationHandler homeNavigationHandler) {
    return Preconditions.checkNotNull(instance.provideNavigationHandler(homeNavigationHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
