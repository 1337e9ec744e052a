package com.ralsavia.reader;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralsavia.render.PageRenderer;
import com.ralsavia.reader.model.issue.PPIssue;

public interface ReaderActivityHost extends IssueReader {

  ReaderView2 getReaderView();

  void invalidateOptionsMenu();

  @Override
  PPIssue getIssue();

  com.ralsavia.reader.navigation.ReaderView2 getRenderSettings();

  void setTitle(String issueTitle);

  Object getSystemService(String service);

  AssetManager getAssets();

  Resources getResources();

  void finishReader();

  PageRenderer getAnalytics();
}
