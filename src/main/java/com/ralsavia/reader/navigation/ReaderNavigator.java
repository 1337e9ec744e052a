package com.ralsavia.reader.navigation;

import android.content.res.Configuration;

import com.ralsavia.reader.model.IssueModel;

public interface ReaderNavigator extends Refreshable {

    enum ViewType {
        TYPE_FOLIO,
        TYPE_HPUB,
        TYPE_PDF
    }


    /**
     * Issue used with the view.
     */
    void setIssue(final IssueModel issueModel);

    /**
     * Set's view title.
     */
    void setTitle(final String title);

    /**
     * Defines fullscreen mode for this view.
     */
    void setFullscreen(boolean fullscreen);

    /**
     * Shows or hides the thumbnails panel.
     */
    void toggleThumbnails();

    /**
     * Navigates to the requested page.
     */
    void goToPage(final int pageIndex);

    void onConfigChanged(Configuration newConfig);

    boolean isZooming();

    /**
     * Shows view reading controls.
     */
    void showControls();

    /**
     * Scrolls to the page at the specified index.
     */
    void scrollToPage(int pageIndex);

    /**
     * Sets current page.
     */
    void setPage(int pageIndex);

    void setZoom(int pageIndex, float zoomLevel);

    int getPageIndex();

    void onResume();

    void onPause();

    /**
     * Shows or hides the bookmarks panel.
     */
    void toggleBookmarks();

    void setPageVisible(int pageIndex, boolean fromSwipe);

    boolean canGoBack();

    void nextPage();

    void previousPage();

    boolean isLoading();

    void showLoading();

    void hideLoading();

    void showEditPopup();

    void toggleSearch();

    void startReading();

    void onStart();

    void onStop();

    void toggleToc();

    void reload();
}
