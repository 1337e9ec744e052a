/*
 * Supplies a WorkerThread by calling AppModule.provideEditionLoader on every get; whether callers
 * share one thread depends on the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.concurrent.executor.WorkerThread;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderRepositoryFactory implements Factory<WorkerThread> {

  private final AppModule component;

  public ReaderRepositoryFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public WorkerThread get() {
    return provideReaderRepository(component);
  }

  public static ReaderRepositoryFactory create(AppModule component) {
    return new ReaderRepositoryFactory(component);
  }

  /**
   * A null WorkerThread from the module is rejected with NullPointerException rather than
   * injected.
   */
  public static WorkerThread provideReaderRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideEditionLoader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
