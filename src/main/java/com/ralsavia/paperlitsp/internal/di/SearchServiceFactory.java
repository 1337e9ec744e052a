/*
 * Builds a SearchController on each get() by first resolving a ReaderSearchPresenter through the
 * injected Provider, then passing it to the AppModule's provideSearchController. A null controller
 * is rejected.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenters.ReaderSearchPresenter;
import com.ralsavia.readers.search.SearchController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SearchServiceFactory implements Factory<SearchController> {
  /**
   * Resolved lazily inside get(), so the presenter is requested only when a controller is actually
   * needed.
   */
  private Provider<ReaderSearchPresenter> presentationProvider;

  private AppModule component;

  public SearchServiceFactory(Provider<ReaderSearchPresenter> presentationProvider, AppModule component) {
    this.presentationProvider = presentationProvider;
    this.component = component;
  }

  @Override
  public SearchController get() {
    // The presenter is fetched before the module call because provideSearchController needs it as
    // its argument.
    return provideSearchService(component, presentationProvider.get());
  }

  public static SearchController provideSearchService(AppModule instance,
                                                      ReaderSearchPresenter presentation) {
    // Throws a NullPointerException with this message if the module returns null for the given
    // presenter.
    return Preconditions.checkNotNull(instance.provideSearchController(presentation), "Cannot return null from a non-@Nullable @Provides method");
  }
}
