/*
 * Supplies analytics objects with the configuration held by an AppComponent. A caller gets an
 * instance through the nested builder, which requires a non-null AppComponent. The caller then
 * passes an AnalyticsTracker or AnalyticsManager to one of the two inject overloads. Each overload
 * fetches the configuration again from the AppComponent, checks it for null and hands it to a
 * static setter or binder for that type.
 */
package com.ralsavia.paperlitsp.internal.injection;

import dagger.internal.Preconditions;
import ralsavia.com.analytics.AnalyticsConfigBinder;
import ralsavia.com.analytics.AnalyticsManager;
import ralsavia.com.analytics.tracker.AnalyticsTracker;
import ralsavia.com.analytics.tracker.AnalyticsTrackerInjector;

public final class AnalyticsInjector implements AnalyticsComponent {
  /**
   * The only state the component keeps; each injection reads from it at call time, so nothing is
   * cached in this class.
   */
  private final AppComponent dependencies;

  private AnalyticsInjector(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static AnalyticsInjectorBuilder builder() {
    return new AnalyticsInjectorBuilder();
  }

  @Override
  public void inject(AnalyticsTracker instance) {
    injectEventTracker(instance);
  }

  @Override
  public void inject(AnalyticsManager instance) {
    injectSessionTracker(instance);
  }

  private AnalyticsTracker injectEventTracker(AnalyticsTracker instance) {
    AnalyticsTrackerInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AnalyticsManager injectSessionTracker(AnalyticsManager instance) {
    // The AnalyticsManager receives its configuration through AnalyticsConfigBinder, not through
    // the AnalyticsTrackerInjector used above.
    AnalyticsConfigBinder.bindConfiguration(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class AnalyticsInjectorBuilder {
    private AppComponent dependencies;

    private AnalyticsInjectorBuilder() {
    }

    public AnalyticsInjectorBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public AnalyticsComponent build() {
      // Throws IllegalStateException when setDependencies was never called, so the constructor
      // never receives a null AppComponent.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new AnalyticsInjector(dependencies);
    }
  }
}
