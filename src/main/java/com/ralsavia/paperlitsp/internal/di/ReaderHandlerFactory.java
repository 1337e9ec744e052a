/*
 * Supplies IssueActions that the module builds from an AppNavigator. The navigator comes from a
 * separate provider that is resolved only when get() runs, so creating it is deferred until
 * IssueActions are needed; the module's result is then checked for null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.navigation.AppNavigator;
import com.ralsavia.reader.navigation.IssueActions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReaderHandlerFactory implements Factory<IssueActions> {

  private final AppModule component;

  /**
   * Queried once per get() call, not at construction.
   */
  private final Provider<AppNavigator> internalProvider;

  public ReaderHandlerFactory(AppModule component, Provider<AppNavigator> internalProvider) {
    this.component = component;
    this.internalProvider = internalProvider;
  }

  @Override
  public IssueActions get() {
    return provideIssueActions(component, internalProvider.get());
  }

  public static ReaderHandlerFactory create(AppModule component,
      Provider<AppNavigator> internalProvider) {
    return new ReaderHandlerFactory(component, internalProvider);
  }

  public static IssueActions provideIssueActions(AppModule instance, AppNavigator navigator) {
    return Preconditions.checkNotNull(instance.provideIssueActions(navigator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
