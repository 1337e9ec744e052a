/*
 * Supplies a TaskRunner by calling AppModule.provideIssueCache on every get; the only state kept
 * is the module reference.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.concurrent.executor.TaskRunner;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderDependencyFactory implements Factory<TaskRunner> {

  private final AppModule component;

  public ReaderDependencyFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TaskRunner get() {
    return provideReaderDependency(component);
  }

  public static ReaderDependencyFactory create(AppModule component) {
    return new ReaderDependencyFactory(component);
  }

  /**
   * Static form usable without an instance; a null TaskRunner from the module fails here with
   * NullPointerException.
   */
  public static TaskRunner provideReaderDependency(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideIssueCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
