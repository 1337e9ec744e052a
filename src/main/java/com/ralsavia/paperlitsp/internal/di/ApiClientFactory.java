/*
 * Builds a RalsaviaApi in two steps. get first resolves a RalsaviaApiClient through apiProvider,
 * then hands it to AppModule.provideApiClient. The constructor and create only store the
 * collaborators and do no work. Nothing is cached here, so every get repeats both steps.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiClientFactory implements Factory<RalsaviaApi> {

  private final AppModule component;

  private final Provider<RalsaviaApiClient> apiProvider;

  public ApiClientFactory(AppModule component, Provider<RalsaviaApiClient> apiProvider) {
    this.component = component;
    this.apiProvider = apiProvider;
  }

  @Override
  public RalsaviaApi get() {
    // The client is resolved before the module is called, so a failure in apiProvider surfaces
    // before provideApiClient runs.
    return provideApiClient(component, apiProvider.get());
  }

  public static ApiClientFactory create(AppModule component,
      Provider<RalsaviaApiClient> apiProvider) {
    return new ApiClientFactory(component, apiProvider);
  }

  /**
   * This static form works without a factory instance; a null from the module becomes a
   * NullPointerException here rather than later at the injection site.
   */
  public static RalsaviaApi provideApiClient(AppModule instance, RalsaviaApiClient apiClient) {
    return Preconditions.checkNotNull(instance.provideApiClient(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
