/*
 * Declares one visit method per reader UI type, covering bookmark and search fragments, the
 * bookmarks adapter, the download panel, the web view client, the reader activity and the toolbar
 * controller, so each implementation handles every type separately.
 */
package com.ralsavia.readers;

import com.ralsavia.readers.bookmark.BookmarksAdapter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.ReaderToolbarController;

public interface ViewVisitor {

    void visitBookmarks(BookmarksFragment bookmarksFragment);

    void visitSearch(SearchFragment searchFragment);

    /**
     * Takes the base selection type, so any of its subclasses is handled here.
     */
    void visitPanel(BaseSelectionFragment dialogSelectionFragment);

    void visitBookmarkList(BookmarksAdapter bookmarksAdapter);

    void visitEntries(DownloadPanelFragment downloadPanelFragment);

    void visitItem(RalsaviaWebViewClient ralsaviaWebViewClient);

    void visitReaderState(BaseReaderActivity baseReaderActivity);

    void visitToolbar(ReaderToolbarController readerToolbarController);
}
