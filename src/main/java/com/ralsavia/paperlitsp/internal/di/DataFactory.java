/*
 * Supplies an IssueStateUpdater by calling the module's provideDataSource method and rejecting a
 * null result; get() routes through the static helper, so both paths share one check.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataFactory implements Factory<IssueStateUpdater> {

  private final AppModule component;

  public DataFactory(AppModule component) {
    this.component = component;
  }

  /**
   * Nothing is cached here: each call asks the module again.
   */
  @Override
  public IssueStateUpdater get() {
    return provideData(component);
  }

  public static DataFactory create(AppModule component) {
    return new DataFactory(component);
  }

  public static IssueStateUpdater provideData(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
