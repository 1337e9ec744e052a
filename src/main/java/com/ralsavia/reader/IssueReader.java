/*
 * Exposes the loaded issue, whether one is loaded, the current page as int and PageIndex, the view
 * state, and an image-callback setter.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.model.ImageLoader.ImageCallback;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.IssueContent;

public interface IssueReader {

  boolean isIssueLoaded();

  PageIndex getPageIndex();

  int getCurrentPage();

  IssueContent getViewState();

  void setCallback(final ImageCallback callback);

  PPIssue getIssue();
}
