/*
 * Routes each reader component to the matching visit method of one shared ViewVisitor held in a
 * static field. setInjector must run before any inject method, because the field starts null and
 * every inject call uses it. A later setInjector replaces the visitor for all calls after it.
 */
package com.ralsavia.readers;

import com.ralsavia.readers.bookmark.BookmarksAdapter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.ReaderToolbarController;

public class ReaderInjector {

    private static ViewVisitor injector;

    public static void setInjector(ViewVisitor uiInjector) {
        ReaderInjector.injector = uiInjector;
    }

    /**
     * BaseReaderActivity calls this from onCreate before super.onCreate and before it uses the
     * injected toolbarProvider.
     */
    public static void injectActivity(BaseReaderActivity baseReaderActivity) {
        injector.visitReaderState(baseReaderActivity);
    }

    public static void injectBookmarks(BookmarksFragment bookmarksFragment) {
        injector.visitBookmarks(bookmarksFragment);
    }

    public static void injectSearch(SearchFragment searchFragment) {
        injector.visitSearch(searchFragment);
    }

    public static void injectSelectionFragment(BaseSelectionFragment baseSelectionFragment) {
        injector.visitPanel(baseSelectionFragment);
    }

    public static void injectBookmarksAdapter(BookmarksAdapter bookmarksAdapter) {
        injector.visitBookmarkList(bookmarksAdapter);
    }

    public static void injectDownloadPanel(DownloadPanelFragment downloadPanelFragment) {
        injector.visitEntries(downloadPanelFragment);
    }

    public static void injectWebViewClient(RalsaviaWebViewClient webViewClient) {
        injector.visitItem(webViewClient);
    }

    public static void injectToolbar(ReaderToolbarController readerToolbarController) {
        injector.visitToolbar(readerToolbarController);
    }
}
