/*
 * Wires the billing service and the purchase query task with objects taken from an AppComponent.
 * The builder captures a non-null AppComponent. Each of the two callbacks routes its argument to a
 * private method that pulls the needed objects from the AppComponent and stores them through
 * static field setters: five for the service and two for the task. Each value is checked for null
 * before its setter runs.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingServiceInjector;
import com.ralsavia.billing.tasks.QueryPurchasesRunnable;
import com.ralsavia.billing.tasks.TaskFieldSetter;
import dagger.internal.Preconditions;

public final class BillingInjector implements BillingComponent {
  /**
   * Queried on every callback; no billing object is stored in this class.
   */
  private final AppComponent dependencies;

  private BillingInjector(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static BillingInjectorBuilder builder() {
    return new BillingInjectorBuilder();
  }

  @Override
  public void onServiceReady(BillingSPService instance) {
    injectBillingService(instance);
  }

  @Override
  public void onPurchaseResult(QueryPurchasesRunnable instance) {
    injectBillingListener(instance);
  }

  private BillingSPService injectBillingService(BillingSPService instance) {
    // Setters run top to bottom. If a later getter returns null, checkNotNull throws
    // NullPointerException after the earlier fields are already set, which leaves the service
    // partly wired.
    BillingServiceInjector.setTransactionCache(instance, Preconditions.checkNotNull(dependencies.getBillingService(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.setAnalyticsTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.setTaskExecutor(instance, Preconditions.checkNotNull(dependencies.getTaskExecutor(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.setRalsaviaApi(instance, Preconditions.checkNotNull(dependencies.getApiClient(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private QueryPurchasesRunnable injectBillingListener(QueryPurchasesRunnable instance) {
    // The task gets the API client and task executor from the same getters the service uses, each
    // fetched again on this call.
    TaskFieldSetter.setApi(instance, Preconditions.checkNotNull(dependencies.getApiClient(), "Cannot return null from a non-@Nullable component method"));
    TaskFieldSetter.setExecutor(instance, Preconditions.checkNotNull(dependencies.getTaskExecutor(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class BillingInjectorBuilder {
    private AppComponent dependencies;

    private BillingInjectorBuilder() {
    }

    public BillingInjectorBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public BillingComponent build() {
      // Fails with IllegalStateException if setDependencies was skipped. setDependencies itself
      // throws NullPointerException on a null argument.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new BillingInjector(dependencies);
    }
  }
}
