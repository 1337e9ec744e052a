/*
 * Dagger factory that builds a new ContactFormPresenter on each get, asking the provider for an
 * ArchivedIssuesLoader on every call; create is a static shorthand for the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitsp.issues.ArchivedIssuesLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactFormPresenterFactory implements Factory<ContactFormPresenter> {
  private final Provider<ArchivedIssuesLoader> provider;

  public ContactFormPresenterFactory(Provider<ArchivedIssuesLoader> provider) {
    this.provider = provider;
  }

  @Override
  public ContactFormPresenter get() {
    return new ContactFormPresenter(provider.get());
  }

  public static ContactFormPresenterFactory create(Provider<ArchivedIssuesLoader> provider) {
      return new ContactFormPresenterFactory(provider);
  }
}
