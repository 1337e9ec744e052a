/*
 * Contract the reader uses to drive its surrounding controls: loading, page number, progress,
 * fullscreen, menu buttons, the paywall and unavailable-feature dialogs, plus title, theme colors
 * and publication id.
 */
package com.ralsavia.reader;


public interface ReaderController {

  void setLoading(boolean loading);

  void onCurrentPageChanged(int pageNumber);

  void setPageNumber(int pageNumber);

  void setFullscreen(boolean fullscreen);

  void refreshUnlessActionBarShowing();

  void updateProgressBar();

  void showFeatureNotAvailableDialog();

  void showPaywall();

  void hideMenuButtons();

  CharSequence getTitle();

  ReaderView getReaderView();

  com.ralsavia.reader.model.ThemeColorSource getThemeColors();

  String getPublicationId();

  void showMenuButtons();

}
