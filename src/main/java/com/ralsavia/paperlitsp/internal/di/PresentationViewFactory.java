/*
 * Yields a TransactionRedeemer on each get() by calling provideMainView on the AppModule passed to
 * the constructor and refusing a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresentationViewFactory implements Factory<TransactionRedeemer> {
  private AppModule component;

  public PresentationViewFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TransactionRedeemer get() {
    return providePresentationView(component);
  }

  /**
   * Being static, this lets code that already holds an AppModule obtain the view without building
   * a factory; get() simply passes its stored module here.
   */
  public static TransactionRedeemer providePresentationView(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideMainView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
