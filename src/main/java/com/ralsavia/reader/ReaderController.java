package com.ralsavia.reader;

import com.ralsavia.reader.model.DownloadState;

public interface ReaderController {

  void setLoading(boolean loading);

  void scrollToPage(int pageNumber);

  void setPageNumber(int pageNumber);

  void setFullscreen(boolean fullscreen);

  void onPause4();

  void onResume2();

  void onDestroy2();

  void showMenu();

  void hideMenu();

  String getTitle();

  ReaderView2 getReaderView();

  DownloadState getDownloadState();

  String getIssueTitle();

  void refreshView();

}
