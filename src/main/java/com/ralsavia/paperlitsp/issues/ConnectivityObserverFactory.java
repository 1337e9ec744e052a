/*
 * Dagger factory that builds a ConnectivityObserver from the injected Context provider. No
 * instance is cached: each get or newInstance call constructs a new observer, and that constructor
 * registers a receiver on the context every time.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConnectivityObserverFactory implements Factory<ConnectivityObserver> {
  private final Provider<Context> contextProvider;

  public ConnectivityObserverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityObserver get() {
    return newInstance();
  }

  public ConnectivityObserver newInstance() {
    return new ConnectivityObserver(contextProvider.get());
  }

  public static ConnectivityObserverFactory create(Provider<Context> contextProvider) {
    return new ConnectivityObserverFactory(contextProvider);
  }
}
