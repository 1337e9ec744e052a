/*
 * Dagger factory for AppNavigator: each get builds a new AppNavigator from an IssueLoader obtained
 * from the provider, and create is a static wrapper around the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitsp.issues.IssueLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListenerPresenterFactory implements Factory<AppNavigator> {
  private final Provider<IssueLoader> provider;

  public ListenerPresenterFactory(Provider<IssueLoader> provider) {
    this.provider = provider;
  }

  @Override
  public AppNavigator get() {
    return new AppNavigator(provider.get());
  }

  public static ListenerPresenterFactory create(Provider<IssueLoader> provider) {
      return new ListenerPresenterFactory(provider);
  }
}
