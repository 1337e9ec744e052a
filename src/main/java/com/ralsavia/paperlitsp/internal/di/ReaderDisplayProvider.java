/*
 * Supplies a MenuBuilderFactory through AppModule.provideTaskRunner, which takes no arguments, so
 * this factory needs only the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import dagger.internal.Factory;
import static dagger.internal.Preconditions.checkNotNull;

public final class ReaderDisplayProvider implements Factory<MenuBuilderFactory> {
  private AppModule module;

  public ReaderDisplayProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public MenuBuilderFactory get() {
    return provideReaderDisplay(module);
  }

  public static MenuBuilderFactory provideReaderDisplay(AppModule module) {
    // A null return throws NullPointerException with this message.
    return checkNotNull(module.provideTaskRunner(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
