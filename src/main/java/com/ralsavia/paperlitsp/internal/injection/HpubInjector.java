/*
 * Injects the HPUB reader's activities, controller, web view client and single-page web view with
 * objects taken from an AppComponent. Each public method delegates to a private one. That method
 * reads the needed values from the AppComponent, rejects any null with a NullPointerException and
 * hands the values to static injector or binder classes. The reader activity and the controller
 * also each get a new RestartingExecutor built around the worker thread. An instance is made
 * through the builder, which requires the AppComponent to be set first.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.activity.ModalActivityBinder;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubWebViewClient;
import com.ralsavia.hpubreader.hpub.view.component.UrlBuilderBinder;
import com.ralsavia.hpubreader.hpub.view.component.WebViewClientBinder;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.hpubreader.reader.fragments.HpubControllerInjector;
import com.ralsavia.hpubreader.common.ui.activity.HpubAdapterInjector;
import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.readers.RalsaviaWebViewClientSetters;
import dagger.internal.Preconditions;

public final class HpubInjector implements HpubReaderComponent {
  /**
   * Queried on every injection; no injected value is stored in this class.
   */
  private final AppComponent dependencies;

  private HpubInjector(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static HpubInjectorBuilder builder() {
    return new HpubInjectorBuilder();
  }

  // A new executor is created for every injection target.
  private RestartingExecutor createReaderHelper() {
    // Null-checks the worker thread on each call, so a missing one fails inside the injection that
    // needs the executor rather than at build time.
    return new RestartingExecutor(Preconditions.checkNotNull(dependencies.getWorkerThread(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void injectReaderActivity(ReaderActivity instance) {
    injectHpubAdapter(instance);
  }

  @Override
  public void injectIssueFragment(HpubController instance) {
    injectHpubController(instance);
  }

  @Override
  public void injectHpubWebViewClient(HpubWebViewClient instance) {
    injectWebViewClient(instance);
  }

  @Override
  public void injectModalActivity(HpubModalActivity instance) {
    injectHpubModalActivity(instance);
  }

  @Override
  public void injectWebView(HpubSinglePageWebView instance) {
    injectSinglePageWebView(instance);
  }

  private ReaderActivity injectHpubAdapter(ReaderActivity instance) {
    // HpubAdapterInjector.inject is called once per value, so that class decides which field each
    // value reaches. A null from a later getter throws after the earlier values are already
    // injected.
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getFavoriteStore(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getIssueModel(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getIssueActionListener(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getIssueArchive(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getIssueActions(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    HpubAdapterInjector.inject(instance, createReaderHelper());
    return instance;
  }

  private HpubController injectHpubController(HpubController instance) {
    HpubControllerInjector.inject(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    // The controller gets its own executor, separate from the one given to the reader activity.
    HpubControllerInjector.inject(instance, createReaderHelper());
    return instance;
  }

  private HpubWebViewClient injectWebViewClient(HpubWebViewClient instance) {
    RalsaviaWebViewClientSetters.setLinkHandler(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    // The client gets the same link handler and resource interceptor setters that ReaderInjector
    // applies to RalsaviaWebViewClient, then a tracker through WebViewClientBinder.
    RalsaviaWebViewClientSetters.setResourceInterceptor(instance, Preconditions.checkNotNull(dependencies.assetResolver(), "Cannot return null from a non-@Nullable component method"));
    WebViewClientBinder.setTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HpubModalActivity injectHpubModalActivity(HpubModalActivity instance) {
    // assetResolver is the only value the modal activity and the single-page web view receive.
    ModalActivityBinder.setRequestProvider(instance, Preconditions.checkNotNull(dependencies.assetResolver(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HpubSinglePageWebView injectSinglePageWebView(HpubSinglePageWebView instance) {
    UrlBuilderBinder.setUrlBuilder(instance, Preconditions.checkNotNull(dependencies.assetResolver(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class HpubInjectorBuilder {
    private AppComponent dependencies;

    private HpubInjectorBuilder() {
    }

    public HpubInjectorBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public HpubReaderComponent build() {
      // Throws IllegalStateException if setDependencies was never called; setDependencies already
      // rejects null with NullPointerException.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new HpubInjector(dependencies);
    }
  }
}
