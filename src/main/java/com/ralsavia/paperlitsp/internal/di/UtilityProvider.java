/*
 * Supplies an IssueActionListener by taking an IssueUpdateChecker from its provider and passing it
 * to AppModule.provideUtilsProvider, failing if that returns null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.utils.IssueUpdateChecker;
import com.ralsavia.reader.util.IssueActionListener;
import dagger.internal.Factory;
import javax.inject.Provider;
import static dagger.internal.Preconditions.checkNotNull;

public final class UtilityProvider implements Factory<IssueActionListener> {
  private AppModule module;

  private Provider<IssueUpdateChecker> dependencyProvider;

  public UtilityProvider(AppModule module, Provider<IssueUpdateChecker> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public IssueActionListener get() {
    return provideUtility(module, dependencyProvider.get());
  }

  /**
   * Because it is static, this can be called with a module and a checker directly, without
   * building the factory; a null from the module throws NullPointerException.
   */
  public static IssueActionListener provideUtility(AppModule module, IssueUpdateChecker dependency) {
    return checkNotNull(module.provideUtilsProvider(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
