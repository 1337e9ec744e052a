/*
 * Supplies an ArchivedIssuesLoader built from an ArchivedIssuesTask. get resolves the task through
 * modelProvider, then asks AppModule.provideBillingTask to wrap it, and rejects a null result. The
 * factory adds no caching, so each get repeats both steps.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.issues.ArchivedIssuesLoader;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesTask;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModelFactory implements Factory<ArchivedIssuesLoader> {

  private final AppModule component;

  private final Provider<ArchivedIssuesTask> modelProvider;

  public ModelFactory(AppModule component, Provider<ArchivedIssuesTask> modelProvider) {
    this.component = component;
    this.modelProvider = modelProvider;
  }

  @Override
  public ArchivedIssuesLoader get() {
    // Resolving the task first means a failure in modelProvider stops the call before
    // provideBillingTask is reached.
    return provideModel(component, modelProvider.get());
  }

  public static ModelFactory create(AppModule component,
      Provider<ArchivedIssuesTask> modelProvider) {
    return new ModelFactory(component, modelProvider);
  }

  /**
   * Static entry point that takes a resolved task; Preconditions.checkNotNull throws
   * NullPointerException if the module returns null.
   */
  public static ArchivedIssuesLoader provideModel(AppModule instance, ArchivedIssuesTask task) {
    return Preconditions.checkNotNull(instance.provideBillingTask(task), "Cannot return null from a non-@Nullable @Provides method");
  }
}
