/*
 * Injects the shared reader classes with objects from an AppComponent: the base activity,
 * bookmarks fragment, toolbar controller, selection panel, web view client, search fragment and
 * bookmark list. Each visit method forwards to a private method. That method fetches values from
 * the AppComponent, rejects nulls with Dagger's Preconditions and writes the values through static
 * setter classes; visitEntries does nothing. Values are read again on every visit, and no executor
 * is created. The builder must be given the AppComponent before build.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.BaseSelectionFragmentSetters;
import com.ralsavia.readers.RalsaviaWebViewClient;
import com.ralsavia.readers.RalsaviaWebViewClientSetters;
import com.ralsavia.readers.ReaderFieldInjector;
import com.ralsavia.readers.DownloadPanelFragment;
import com.ralsavia.readers.bookmark.BookmarksAdapter;
import com.ralsavia.readers.bookmark.BookmarksAdapterSetter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.bookmark.BookmarksFragmentSetter;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.search.SearchFragmentInjector;
import com.ralsavia.readers.ui.ReaderToolbarController;
import com.ralsavia.readers.ui.TouchBinder;
import dagger.internal.Preconditions;

public final class ReaderInjector implements ReadersComponent {
  /**
   * The only state; every visit reads its values from here at call time.
   */
  private final AppComponent dependencies;

  private ReaderInjector(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static ReaderInjectorBuilder builder() {
    return new ReaderInjectorBuilder();
  }

  @Override
  public void visitReaderState(BaseReaderActivity instance) {
    injectReaderBase(instance);
  }

  @Override
  public void visitBookmarks(BookmarksFragment instance) {
    injectBookmarksFragment(instance);
  }

  @Override
  public void visitToolbar(ReaderToolbarController instance) {
    injectReaderPresenter(instance);
  }

  @Override
  public void visitPanel(BaseSelectionFragment instance) {
    injectSelectionFragment(instance);
  }

  @Override
  public void visitItem(RalsaviaWebViewClient instance) {
    injectReaderView(instance);
  }

  @Override
  public void visitSearch(SearchFragment instance) {
    injectSearchFragment(instance);
  }

  @Override
  public void visitBookmarkList(BookmarksAdapter instance) {
    injectBookmarkPresenter(instance);
  }

  private BaseReaderActivity injectReaderBase(BaseReaderActivity instance) {
    // These six setters are the common reader fields. The folio and PDF injectors repeat the same
    // calls in the same order before adding their own. If a getter returns null,
    // NullPointerException is thrown after the earlier setters have run, so the activity is left
    // partly injected.
    ReaderFieldInjector.setIssueDataModel(instance, Preconditions.checkNotNull(dependencies.getJournalModel(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueActionListener(instance, Preconditions.checkNotNull(dependencies.getIssueActionListener(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueActions(instance, Preconditions.checkNotNull(dependencies.getIssueActions(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setToolbarProvider(instance, Preconditions.checkNotNull(dependencies.menuBuilderFactory(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setLinkHandler(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setAnalyticsTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BookmarksFragment injectBookmarksFragment(BookmarksFragment instance) {
    // getConfiguration feeds the app config setter and getSettings the reader config setter;
    // BookmarksAdapter below receives the same pair.
    BookmarksFragmentSetter.setAppConfig(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    BookmarksFragmentSetter.setReaderConfig(instance, Preconditions.checkNotNull(dependencies.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ReaderToolbarController injectReaderPresenter(ReaderToolbarController instance) {
    // The toolbar controller's only injected value is the panel returned by tocView.
    TouchBinder.setTocPanel(instance, Preconditions.checkNotNull(dependencies.tocView(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BaseSelectionFragment injectSelectionFragment(BaseSelectionFragment instance) {
    // The selection panel takes its model from getJournalModel, the same getter the base activity
    // uses for its issue data model.
    BaseSelectionFragmentSetters.setModel(instance, Preconditions.checkNotNull(dependencies.getJournalModel(), "Cannot return null from a non-@Nullable component method"));
    BaseSelectionFragmentSetters.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private RalsaviaWebViewClient injectReaderView(RalsaviaWebViewClient instance) {
    RalsaviaWebViewClientSetters.setLinkHandler(instance, Preconditions.checkNotNull(dependencies.getLinkHandler(), "Cannot return null from a non-@Nullable component method"));
    // Only link handling and resource interception are set here. HpubInjector sets these same two
    // fields on HpubWebViewClient and also adds a tracker.
    RalsaviaWebViewClientSetters.setResourceInterceptor(instance, Preconditions.checkNotNull(dependencies.assetResolver(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    // The search service is injected as the fragment's controller.
    SearchFragmentInjector.setController(instance, Preconditions.checkNotNull(dependencies.getSearchService(), "Cannot return null from a non-@Nullable component method"));
    SearchFragmentInjector.setTracker(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BookmarksAdapter injectBookmarkPresenter(BookmarksAdapter instance) {
    // getIssueActions is injected as the adapter's issue opener, and the adapter then gets the
    // tracker and both configuration objects.
    BookmarksAdapterSetter.setIssueOpener(instance, Preconditions.checkNotNull(dependencies.getIssueActions(), "Cannot return null from a non-@Nullable component method"));
    BookmarksAdapterSetter.setAnalytics(instance, Preconditions.checkNotNull(dependencies.getAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    BookmarksAdapterSetter.setAppConfig(instance, Preconditions.checkNotNull(dependencies.getConfiguration(), "Cannot return null from a non-@Nullable component method"));
    BookmarksAdapterSetter.setReaderConfig(instance, Preconditions.checkNotNull(dependencies.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  // Nothing to inject into this type.
  @Override
  public void visitEntries(DownloadPanelFragment instance) {
  }

  public static final class ReaderInjectorBuilder {
    private AppComponent dependencies;

    private ReaderInjectorBuilder() {
    }

    public ReaderInjectorBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public ReadersComponent build() {
      // Throws IllegalStateException if setDependencies was never called, so no ReaderInjector
      // exists without an AppComponent.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new ReaderInjector(dependencies);
    }
  }
}
