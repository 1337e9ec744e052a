/*
 * Supplies an IssuePresenter by calling AppModule.provideModelViewPresenter, which takes no
 * arguments, so only the module is held.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import dagger.internal.Factory;
import static dagger.internal.Preconditions.checkNotNull;

public final class ViewPresenterProvider implements Factory<IssuePresenter> {
  private AppModule module;

  public ViewPresenterProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public IssuePresenter get() {
    return provideViewPresenter(module);
  }

  public static IssuePresenter provideViewPresenter(AppModule module) {
    // A null return throws NullPointerException with this message rather than being injected.
    return checkNotNull(module.provideModelViewPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
