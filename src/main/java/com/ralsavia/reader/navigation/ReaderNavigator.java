package com.ralsavia.reader.navigation;

import android.content.res.Configuration;

import com.ralsavia.reader.model.IssueModel;

/**
 * Controls one reader view for an issue: its title, panels, toolbar, download progress and page
 * navigation.
 */
public interface ReaderNavigator extends Refreshable {

    /**
     * The issue formats a reader view can show.
     */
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
     * Updates the progress shown in the download panel.
     */
    void updateDownloadProgress(final int progress);

    void onConfigChanged(Configuration newConfig);

    boolean isActionBarShowing();

    /**
     * Shows view reading controls.
     */
    void showControls();

    /**
     * Shows the page number in the toolbar subtitle.
     */
    void updateToolbarPage(int pageIndex);

    /**
     * Updates the add button of the bookmarks panel.
     */
    void updateBookmarkButton(int pageIndex);

    /**
     * Same as updateDownloadProgress, with the downloaded size in megabytes added.
     */
    void updateDownloadProgressWithSize(int progress, float sizeInMegabytes);

    int getPageIndex();

    void refreshPanels();

    void hideActionBar();

    /**
     * Shows or hides the bookmarks panel.
     */
    void toggleBookmarks();

    /**
     * Jumps to a page and sets fullscreen mode at the same time.
     */
    void goToPage(int pageIndex, boolean fullscreen);

    boolean canGoBack();

    void clearToolbarPage();

    void showFeatureNotAvailableDialog();

    boolean isDownloadPanelVisible();

    void readIssue();

    void cancelReading();

    void showEditPopup();

    void toggleSearch();

    void startReading();

    void stopRemoteStyles();

    void setupPanels();

    void toggleToc();

    /**
     * Reports that the reader has finished setting up.
     */
    void notifyReaderReady();
}
