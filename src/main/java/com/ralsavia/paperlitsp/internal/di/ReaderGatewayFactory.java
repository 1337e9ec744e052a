/*
 * Supplies a TaskExecutor by delegating to AppModule.provideEditionReader each time get is called,
 * keeping only the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderGatewayFactory implements Factory<TaskExecutor> {

  private final AppModule component;

  public ReaderGatewayFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TaskExecutor get() {
    return provideReaderGateway(component);
  }

  public static ReaderGatewayFactory create(AppModule component) {
    return new ReaderGatewayFactory(component);
  }

  /**
   * Guards the non-null contract: if the module returns null, checkNotNull throws
   * NullPointerException with this message.
   */
  public static TaskExecutor provideReaderGateway(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideEditionReader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
