/*
 * Dagger-style factory that builds a BitmapTaskQueue around a WorkerThread taken from the injected
 * provider.
 */
package com.ralsavia.paperlitsp.bitmap.task;

import com.ralsavia.reader.concurrent.executor.WorkerThread;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BitmapTaskQueueFactory implements Factory {
  private final Provider<WorkerThread> executorProvider;

  public BitmapTaskQueueFactory(Provider<WorkerThread> executorProvider) {
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Each call builds a new queue and asks the provider for a thread, so queues share one worker
   * only when the provider returns the same instance.
   */
  public BitmapTaskQueue createInstance() {
    return new BitmapTaskQueue(executorProvider.get());
  }

  public static BitmapTaskQueueFactory create(Provider<WorkerThread> executorProvider) {
    return new BitmapTaskQueueFactory(executorProvider);
  }
}
