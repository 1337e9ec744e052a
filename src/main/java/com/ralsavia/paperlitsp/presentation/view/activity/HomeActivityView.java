package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * The home activity as seen by its navigation handler: while a second level screen is shown,
 * the side menu can't be opened with a swipe.
 */
public interface HomeActivityView {

    void disableMenuSwipe();

    void enableMenuSwipe();

    default void onSecondLevelShown() {
        disableMenuSwipe();
    }

    default void onSecondLevelHidden() {
        enableMenuSwipe();
    }
}
