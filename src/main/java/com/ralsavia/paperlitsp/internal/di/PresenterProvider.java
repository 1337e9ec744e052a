/*
 * Supplies an IssueActionHandler by taking IssueActions from its provider and passing them to
 * AppModule.provideIssueActionHandler, rejecting a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActionHandler;
import com.ralsavia.reader.navigation.IssueActions;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class PresenterProvider implements Factory<IssueActionHandler> {
  private AppModule module;

  private Provider<IssueActions> dependencyProvider;

  public PresenterProvider(AppModule module, Provider<IssueActions> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueActionHandler get() {
    // The IssueActions are resolved on every call and are not cached here, so each get goes
    // through both the provider and the module method again.
    return providePresenter(module, dependencyProvider.get());
  }

  public static IssueActionHandler providePresenter(AppModule module, IssueActions dependency) {
    return checkNotNull(module.provideIssueActionHandler(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
