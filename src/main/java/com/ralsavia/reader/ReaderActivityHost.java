/*
 * Contract for the activity that hosts the reader: it exposes the reader view, navigator, page
 * renderer, issue and Android resources, and lets callers retitle it, refresh its menu or close
 * it.
 */
package com.ralsavia.reader;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralsavia.render.PageRenderer;
import com.ralsavia.reader.model.issue.PPIssue;

public interface ReaderActivityHost extends IssueReader {

  ReaderView getReaderView();

  void invalidateOptionsMenu();

  @Override
  PPIssue getIssue();

  com.ralsavia.reader.navigation.ReaderNavigator getReaderNavigator();

  void setTitle(String issueTitle);

  Object getSystemService(String service);

  AssetManager getAssets();

  Resources getResources();

  void finishReader();

  PageRenderer getPageRenderer();
}
