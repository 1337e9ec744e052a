/*
 * Produces a UrlPpbtBroadcastReceiver on each get() by delegating to the stored AppModule's
 * provideReceiver and rejecting a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReceiverFactory implements Factory<UrlPpbtBroadcastReceiver> {
  private AppModule component;

  public ReceiverFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public UrlPpbtBroadcastReceiver get() {
    return provideReceiver(component);
  }

  /**
   * Static entry point that get() reuses; any module whose provideReceiver returns null makes this
   * throw a NullPointerException.
   */
  public static UrlPpbtBroadcastReceiver provideReceiver(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideReceiver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
