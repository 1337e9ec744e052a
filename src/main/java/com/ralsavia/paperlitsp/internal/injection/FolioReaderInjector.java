/*
 * Injects the folio reader's activity, views, adapter and load task with objects obtained from an
 * AppComponent. Each public inject method forwards to one private method. That method fetches
 * values from the AppComponent at call time, rejects nulls through Dagger's Preconditions and
 * writes the values into the target through static accessor classes. ActionData, OverlayView,
 * FolioReaderHolder and PageImageView each receive their own RestartingExecutor built around the
 * worker thread, while the other values come straight from the AppComponent getters. The builder
 * must be given a non-null AppComponent before build is called.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.folioreader.FolioActivityFields;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.FolioItemUtil;
import com.ralsavia.folioreader.FolioLoadTask;
import com.ralsavia.folioreader.FolioLoadTaskAccessor;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.action.ActionDataAccessor;
import com.ralsavia.folioreader.adapter.AdapterConfigurator;
import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.view.ImageViewAccessor;
import com.ralsavia.folioreader.view.PageImageView;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.folioreader.view.overlay.OverlayFieldSetter;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.readers.ReaderFieldInjector;
import dagger.internal.Preconditions;

public final class FolioReaderInjector implements FolioReaderComponent {
  /**
   * The single source of every injected value. It is queried on each injection rather than copied
   * into fields here.
   */
  private final AppComponent dependencies;

  private FolioReaderInjector(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static FolioReaderInjectorBuilder builder() {
    return new FolioReaderInjectorBuilder();
  }

  // A new executor is created for every injection target.
  private RestartingExecutor createReaderHelper() {
    // The worker thread is fetched and null-checked on every call, so a null worker thread
    // surfaces as a NullPointerException inside whichever injection asks for an executor.
    return new RestartingExecutor(Preconditions.checkNotNull(dependencies.getWorkerThread(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void injectReaderActivity(PPFolioReaderActivity instance) {
    injectActivity(instance);
  }

  @Override
  public void injectFolioItem(FolioItem instance) {
    injectFolioReaderConfig(instance);
  }

  @Override
  public void injectActionData(ActionData instance) {
    injectFolioReaderLoader(instance);
  }

  @Override
  public void injectOverlayView(OverlayView instance) {
    injectFolioReaderAdapter(instance);
  }

  @Override
  public void injectReaderHolder(FolioReaderHolder instance) {
    injectFolioReaderHolder(instance);
  }

  @Override
  public void injectLoadTask(FolioLoadTask instance) {
    injectFolioReaderController(instance);
  }

  @Override
  public void injectPageImageView(PageImageView instance) {
    injectFolioReaderPager(instance);
  }

  @Override
  public void injectPagerAdapter(FolioPagerAdapter instance) {
    injectFolioPagerAdapter(instance);
  }

  /**
   * Writes the common reader fields through ReaderFieldInjector first, in the same order
   * ReaderInjector and PdfInjector use for their activities, then the folio-specific loader and
   * issue. A null from any getter aborts with NullPointerException and leaves the fields already
   * set in place.
   */
  private PPFolioReaderActivity injectActivity(PPFolioReaderActivity instance) {
    ReaderFieldInjector.setIssueDataModel(instance, Preconditions.checkNotNull(dependencies.getJournalModel(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueActionListener(instance, Preconditions.checkNotNull(dependencies.getIssueActionListener(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueActions(instance, Preconditions.checkNotNull(dependencies.getIssueActions(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setToolbarProvider(instance, Preconditions.checkNotNull(dependencies.menuBuilderFactory(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setLinkHandler(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setAnalyticsTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    FolioActivityFields.setActivityLoader(instance, Preconditions.checkNotNull(dependencies.getFolioReader(), "Cannot return null from a non-@Nullable component method"));
    // getJournalModel is called a second time here rather than reusing the earlier result, so the
    // activity issue field gets whatever this second call returns.
    FolioActivityFields.setActivityIssue(instance, Preconditions.checkNotNull(dependencies.getJournalModel(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioItem injectFolioReaderConfig(FolioItem instance) {
    FolioItemUtil.setAnalyticsTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ActionData injectFolioReaderLoader(ActionData instance) {
    // ActionData goes through FolioItemUtil, the same setter class used for FolioItem, before it
    // gets its own executor.
    FolioItemUtil.setAnalyticsTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    ActionDataAccessor.setExecutor(instance, createReaderHelper());
    return instance;
  }

  private OverlayView injectFolioReaderAdapter(OverlayView instance) {
    // OverlayView and FolioReaderHolder are handled the same way through OverlayFieldSetter, and
    // each gets a separate executor instance.
    OverlayFieldSetter.setExecutor(instance, createReaderHelper());
    OverlayFieldSetter.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioReaderHolder injectFolioReaderHolder(FolioReaderHolder instance) {
    OverlayFieldSetter.setExecutor(instance, createReaderHelper());
    OverlayFieldSetter.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioLoadTask injectFolioReaderController(FolioLoadTask instance) {
    // The load task takes its folio from getIssueModel, not from the getJournalModel the activity
    // uses.
    FolioLoadTaskAccessor.setFolio(instance, Preconditions.checkNotNull(dependencies.getIssueModel(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PageImageView injectFolioReaderPager(PageImageView instance) {
    // The renderer is a RestartingExecutor from createReaderHelper, so each page view holds one of
    // its own.
    ImageViewAccessor.setRenderer(instance, createReaderHelper());
    return instance;
  }

  private FolioPagerAdapter injectFolioPagerAdapter(FolioPagerAdapter instance) {
    // The pager adapter needs only the configuration.
    AdapterConfigurator.setConfig(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class FolioReaderInjectorBuilder {
    private AppComponent dependencies;

    private FolioReaderInjectorBuilder() {
    }

    public FolioReaderInjectorBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public FolioReaderComponent build() {
      // Throws IllegalStateException when no AppComponent was set.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new FolioReaderInjector(dependencies);
    }
  }
}
