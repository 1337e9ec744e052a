/*
 * Produces a ContextTask for injection. get obtains a ContextTaskRunner from contentProvider and
 * passes it to AppModule.provideBillingRecord, whose result must be non-null. The runner is
 * fetched on every get before the module is called. The factory adds no caching of its own.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.ContextTask;
import com.ralsavia.paperlitsp.issues.ContextTaskRunner;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentFactory implements Factory<ContextTask> {

  private final AppModule component;

  private final Provider<ContextTaskRunner> contentProvider;

  public ContentFactory(AppModule component, Provider<ContextTaskRunner> contentProvider) {
    this.component = component;
    this.contentProvider = contentProvider;
  }

  @Override
  public ContextTask get() {
    // The runner is resolved first, so an exception from contentProvider prevents the module
    // method from running at all.
    return provideContent(component, contentProvider.get());
  }

  public static ContentFactory create(AppModule component,
      Provider<ContextTaskRunner> contentProvider) {
    return new ContentFactory(component, contentProvider);
  }

  /**
   * Static entry point for callers that already hold a runner; a null result is rejected with
   * NullPointerException.
   */
  public static ContextTask provideContent(AppModule instance, ContextTaskRunner runner) {
    return Preconditions.checkNotNull(instance.provideBillingRecord(runner), "Cannot return null from a non-@Nullable @Provides method");
  }
}
