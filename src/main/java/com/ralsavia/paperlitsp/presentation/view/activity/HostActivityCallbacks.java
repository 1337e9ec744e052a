package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Callbacks from the home sections and fragments to the activity hosting them.
 */
public interface HostActivityCallbacks {

    /**
     * The kind of content the home is showing; it decides the toolbar menu.
     */
    enum ViewMode {
        MAIN_PUBLICATION,
        BOOKMARK,
        ARCHIVE
    }

    void onViewModeChanged(ViewMode viewMode);

    /**
     * Called when the home pages and tabs have been set up.
     */
    void onHomeReady();
}
