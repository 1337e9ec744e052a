package com.ralsavia.reader;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralsavia.renderer.PageRenderer;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.ReaderRenderSettings2;

public interface ReaderActivityHost extends IssueReader {

  ReaderView2 getReaderView();

  void invalidateOptionsMenu();

  @Override
  PPIssue getIssue();

  ReaderRenderSettings2 getRenderSettings();

  void setTitle(String issueTitle);

  Object getSystemService(String service);

  AssetManager getAssets();

  Resources getResources();

  void finishReader();

  PageRenderer getAnalytics();
}
