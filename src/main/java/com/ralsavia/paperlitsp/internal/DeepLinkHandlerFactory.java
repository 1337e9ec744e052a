/*
 * Dagger factory for DeepLinkHandler that takes its LinkHandler from the given Provider. Each
 * get() builds a new handler with its own empty set of pending links.
 */
package com.ralsavia.paperlitsp.internal;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.ralsavia.reader.navigation.LinkHandler;

public final class DeepLinkHandlerFactory implements Factory<DeepLinkHandler> {
  private final Provider<LinkHandler> repositoryProvider;

  public DeepLinkHandlerFactory(Provider<LinkHandler> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeepLinkHandler get() {
    return new DeepLinkHandler(repositoryProvider.get());
  }

  /**
   * Static creation entry that matches the constructor.
   */
  public static DeepLinkHandlerFactory newInstance(
      Provider<LinkHandler> repositoryProvider) {
    return new DeepLinkHandlerFactory(repositoryProvider);
  }
}
