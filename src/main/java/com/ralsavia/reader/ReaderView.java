/*
 * Contract for the paged reader surface: layout size, current page and page views, zoom,
 * navigation and hit testing, annotation receivers, the idle timer, last-page tracking, and
 * loading or clearing an issue.
 */
package com.ralsavia.reader;

import android.graphics.RectF;

import com.ralsavia.reader.model.issue.PPIssue;

public interface ReaderView {
  int getWidth();

  int getHeight();

  void requestLayout();

  int getPageNumber();

  PageView getPageViewAt(int pageNumber);

  boolean isZoomed();

  void goToPage(int pageIndex, boolean animated);

  void setBottomBannerHeight(int value);

  void setSnapToPageOnLayoutChanged(int direction);

  boolean isDoubleSided();

  void unregisterAnnotationReceiver();

  void trackLastPageRead();

  void registerAnnotationReceiver();

  void stopIdleTimer();

  void invalidateCurrentPages();

  float getZoom();

  int getPageAt(float x, float y);

  RectF getPageBounds(int pageNumber);

  float zoomAtCenter(float newZoom, boolean animate, int duration);

  void clearPages();

  /**
   * Takes the issue together with the page number to open.
   */
  void loadIssue(final PPIssue issue, int pageNumber);
}
