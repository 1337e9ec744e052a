/*
 * Supplies a RestorePurchasePresenter through constructor injection, creating a new instance on
 * every get() or build() call.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RestorePurchasePresenterFactory implements Factory {
  private final Provider<LocalBroadcastManager> broadcastManagerProvider;

  public RestorePurchasePresenterFactory(Provider<LocalBroadcastManager> broadcastManagerProvider) {
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  @Override
  public Object get() {
    return build();
  }

  public RestorePurchasePresenter build() {
    // The manager is fetched from the provider on each build, so whether presenters share one
    // instance depends on how that provider is bound.
    return new RestorePurchasePresenter(this.broadcastManagerProvider.get());
  }

  public static RestorePurchasePresenterFactory create(
      Provider<LocalBroadcastManager> broadcastManagerProvider) {
    return new RestorePurchasePresenterFactory(broadcastManagerProvider);
  }
}
