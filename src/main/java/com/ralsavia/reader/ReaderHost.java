/*
 * Contract for the application-level host that reader activities call into. It provides screen
 * size and orientation, the current issue and page, the user's archive, favorites, highlights and
 * notes, bitmap and font loading, connectivity, preferences, event tracking and the download
 * queue. Activities reach it through attach and detach and through the paused, resumed and
 * destroyed callbacks. Listeners reach it through addListener and unregisterListener, so every
 * registration call has a matching removal call.
 */
package com.ralsavia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.ralsavia.reader.activity.folioreader.OrientationListener;
import com.ralsavia.reader.listener.Listener;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.model.PPUser;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.pagerects.PageRectList;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.filecache.FileCache;

import java.io.File;
import java.util.List;

public interface ReaderHost {

  int getScreenWidth();

  int getScreenHeight();

  boolean isLandscape();

  void attachActivity(Activity activity);

  /**
   * Stores a general starting page key and separate landscape and portrait keys alongside the
   * issue.
   */
  void saveIssueInfo(PPIssue currentIssue, String initialPageKey, String initialLandscapePageKey,
                     String initialPortraitPageKey);

  PPIssue getCurrentIssue();

  PPUser getDeviceInfo();

  DisplayMetrics getDisplayMetrics();

  IssueArchive getIssueArchive();

  FavoriteList getFavorites();

  PageRectList getHighlights();

  NoteList getNotes();

  void showMessage(String message);

  void refresh();

  void setCurrentPage(int pageIndex);

  void setIssue(PPIssue issue);

  Bitmap loadBitmap(String uri);

  void detachActivity(Activity activity);

  void addListener(Listener listener);

  void unregisterListener(Listener listener);

  boolean isConnected();

  NotificationHelper getNotificationHelper();

  Typeface loadFont(String filename);

  boolean isDebug();

  String getSessionId();

  SharedPreferences getSharedPreferences(String name, int mode);

  Resources getResources();

  FileCache getTypefaceLoader();

  Context getApplicationContext();

  boolean isSubscribed();

  void showToast(Context context, int resId);

  void trackEvent(String title);

  DownloadQueue getDownloadQueue();

  PackageManager getPackageManager();

  void onActivityDestroyed(Activity activity);

  void onActivityPaused(Activity activity);

  void onActivityResumed(Activity activity);

  void clearCache();

  void reload();

  /**
   * Three overloads load a typeface by name and font, by int id, or from a file; loadFont takes a
   * filename instead.
   */
  Typeface loadTypeface(String typeFaceName, String typeFaceFont);

  Typeface loadTypeface(int fontId);

  Typeface loadTypeface(File fontFile);

  void openFolioReader(OrientationListener listener);

  /**
   * This overload takes publication and issue lists, unlike the no-argument getFavorites.
   */
  FavoriteList getFavorites(List<String> publicationList, List<String> issueList);
}
