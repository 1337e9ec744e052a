/*
 * Injects the PDF reader's activity, reader view, gesture listener and article annotation screens
 * with objects from an AppComponent. Each public method forwards its argument to a private method.
 * That method fetches values from the AppComponent at call time, checks each one for null with
 * Dagger's Preconditions and writes it through a static injector class. Unlike the folio and HPUB
 * injectors, this class creates no executor, and every value comes directly from an AppComponent
 * getter. The builder must receive a non-null AppComponent before build.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PdfReaderActivityInjector;
import com.ralsavia.reader.pdf.PPReaderViewInjector;
import com.ralsavia.reader.pdf.annotations.article.ArticleActivityInjector;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragmentInjector;
import com.ralsavia.reader.pdf.gesture.GestureListenerSetters;
import com.ralsavia.reader.pdf.gesture.ReaderGestureListener;
import com.ralsavia.readers.ReaderFieldInjector;
import dagger.internal.Preconditions;

public final class PdfInjector implements PdfReaderComponent {
  /**
   * The only state of the component. Injected values are fetched from it each time rather than
   * cached.
   */
  private final AppComponent dependencies;

  private PdfInjector(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static PdfInjectorBuilder builder() {
    return new PdfInjectorBuilder();
  }

  @Override
  public void injectReaderActivity(PPPdfReaderActivity instance) {
    injectPdfActivity(instance);
  }

  @Override
  public void injectAnnotationsHelper(ReaderGestureListener instance) {
    injectPdfPresenter(instance);
  }

  @Override
  public void injectReaderView(PPReaderView instance) {
    injectPdfView(instance);
  }

  @Override
  public void injectAnnotationsActivity(ArticleAnnotationsActivity instance) {
    injectArticleAnnotationsActivity(instance);
  }

  @Override
  public void injectAnnotationsView(ArticleFragment instance) {
    injectArticleAnnotationsPresenter(instance);
  }

  private PPPdfReaderActivity injectPdfActivity(PPPdfReaderActivity instance) {
    // The first six setters match those ReaderInjector uses for BaseReaderActivity. The
    // PDF-specific issue, image cache and image loader follow. A null at any step throws
    // NullPointerException and leaves the earlier fields set.
    ReaderFieldInjector.setIssueDataModel(instance, Preconditions.checkNotNull(dependencies.getJournalModel(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueActionListener(instance, Preconditions.checkNotNull(dependencies.getIssueActionListener(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueActions(instance, Preconditions.checkNotNull(dependencies.getIssueActions(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setToolbarProvider(instance, Preconditions.checkNotNull(dependencies.menuBuilderFactory(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setLinkHandler(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setAnalyticsTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    // The issue comes from getIssueModel, while the data model above comes from getJournalModel.
    PdfReaderActivityInjector.injectIssue(instance, Preconditions.checkNotNull(dependencies.getIssueModel(), "Cannot return null from a non-@Nullable component method"));
    PdfReaderActivityInjector.injectDrawableLoader(instance, Preconditions.checkNotNull(dependencies.getImageCache(), "Cannot return null from a non-@Nullable component method"));
    PdfReaderActivityInjector.injectImageLoader(instance, Preconditions.checkNotNull(dependencies.getImageLoader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ReaderGestureListener injectPdfPresenter(ReaderGestureListener instance) {
    // The gesture listener gets just two values, the link handler and the analytics tracker.
    GestureListenerSetters.setLinkListener(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    GestureListenerSetters.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PPReaderView injectPdfView(PPReaderView instance) {
    PPReaderViewInjector.injectUrlHandler(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    PPReaderViewInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    // The resource loader comes from the assetResolver getter that also feeds the HPUB web view
    // client, modal activity and single-page web view.
    PPReaderViewInjector.injectResourceLoader(instance, Preconditions.checkNotNull(dependencies.assetResolver(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ArticleAnnotationsActivity injectArticleAnnotationsActivity(
      ArticleAnnotationsActivity instance) {
    // The activity takes both getConfiguration, passed to setConfiguration, and getSettings,
    // passed to setAppConfig.
    ArticleActivityInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    ArticleActivityInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    ArticleActivityInjector.setAppConfig(instance, Preconditions.checkNotNull(dependencies.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ArticleFragment injectArticleAnnotationsPresenter(ArticleFragment instance) {
    // The article fragment receives only the analytics tracker.
    ArticleFragmentInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class PdfInjectorBuilder {
    private AppComponent dependencies;

    private PdfInjectorBuilder() {
    }

    public PdfInjectorBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public PdfReaderComponent build() {
      // Throws IllegalStateException if no AppComponent was set; setDependencies already rejects
      // null with NullPointerException.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new PdfInjector(dependencies);
    }
  }
}
