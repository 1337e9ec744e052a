/*
 * Serves as the application object and as a default ReaderHost: most host methods do nothing or
 * return null, false, zero or a fixed Typeface, so a subclass overrides only the ones it backs
 * with real services. Each lifecycle callback first checks A4S.isInAccengageProcess and skips the
 * framework call when that check is true. onCreate records the static instance before that check,
 * so getInstance works in every process. The only state held here is the current issue, a single
 * DownloadQueue and a cached shorter screen side.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ad4screen.sdk.A4S;
import com.ralsavia.reader.NetworkInfoHelper;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.folioreader.OrientationListener;
import com.ralsavia.reader.listener.Listener;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.model.PPUser;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.pagerects.PageRectList;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.filecache.FileCache;

import java.io.File;
import java.util.List;

public class BaseApplication extends MultiDexApplication implements ReaderHost {

    /**
     * Set at the start of onCreate, so it is null until the framework has created the application;
     * getInstance returns it without any check.
     */
    private static BaseApplication instance;

    private PPIssue currentIssue;
    /**
     * Created once with the application and returned by getDownloadQueue, so every caller shares
     * this one queue.
     */
    private final DownloadQueue appConfig = new DownloadQueue();
    /**
     * -1 marks a value not yet measured; getScreenWidth fills it on its first call and nothing
     * here resets it.
     */
    private int screenMinSize = -1;

    @Override
    public void onCreate() {

        // Assigned before the process check, so the static instance is available even in the
        // process where the rest of startup is skipped.
        instance = this;

        // Returning here skips only the framework's onCreate; a subclass such as SPApplication
        // carries on with its own startup after this call returns, whatever the result.
        if (A4S.isInAccengageProcess(this)) {
            return;
        }

        super.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (A4S.isInAccengageProcess(this)) {
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        if (A4S.isInAccengageProcess(this)) {
            return;
        }
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        if (A4S.isInAccengageProcess(this)) {
            return;
        }
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because the install needs the base context in place,
        // and before onCreate, so classes in secondary dex files can be loaded from then on.
        MultiDex.install(this); // Enable multiple dex files support
    }

    @Override
    public void detachActivity(Activity activity) {
        // WebView.resumeTimers acts on every WebView in the process, so a throwaway instance is
        // enough to restart JavaScript timers, layout and parsing that were paused process-wide.
        new WebView(getApplicationContext()).resumeTimers();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void showToast(Context context, int resId) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public int getScreenHeight() {
        return 0;
    }

    @Override
    public void saveIssueInfo(PPIssue issue, String firstArg, String secondArg, String thirdArg) {

    }

    @Override
    public int getScreenWidth() {
        // Measured lazily: the default display's metrics are read once and the smaller of width
        // and height is kept. A 1080x1920 screen gives 1080 in either orientation, which is why
        // the cached value stays valid after rotation.
        if (screenMinSize == -1) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            this.screenMinSize = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        }
        return screenMinSize;
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // Unlike getScreenWidth, this reads the metrics afresh on every call, so width and height
        // follow the current orientation.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public void setCurrentPage(int mcurrentPage) {

    }

    @Override
    public void setIssue(PPIssue issue) {
        // Only stores the reference; getCurrentIssue hands the same object back.
        this.currentIssue = issue;
    }

    @Override
    public PPIssue getCurrentIssue() {
        return currentIssue;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isSubscribed() {
        return new HttpClient().isNetworkAvailable(this);
    }

    @Override
    public String getSessionId() {
        return new NetworkInfoHelper(this).getNetworkType();
    }

    @Override
    public Bitmap loadBitmap(String url) {
        return null;
    }

    @Override
    public PPUser getDeviceInfo() {
        return null;
    }

    @Override
    public void trackEvent(String screenName) {

    }

    @Override
    public IssueArchive getIssueArchive() {
        return null;
    }

    @Override
    public Typeface loadTypeface(File file) {
        return Typeface.DEFAULT;
    }

    @Override
    public Typeface loadTypeface(String first, String second) {
        return null;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public Typeface loadTypeface(int id) {
        return null;
    }

    @Override
    public Typeface loadFont(String name) {
        return Typeface.DEFAULT;
    }

    @Override
    public FileCache getTypefaceLoader() {
        return null;
    }

    @Override
    public FavoriteList getFavorites() {
        return null;
    }

    @Override
    public FavoriteList getFavorites(List<String> ids, List<String> otherIds) {
        return null;
    }

    @Override
    public PageRectList getHighlights() {
        return null;
    }

    @Override
    public NoteList getNotes() {
        return null;
    }

    @Override
    public DownloadQueue getDownloadQueue() {
        // Always the instance created with the application, never null.
        return appConfig;
    }

    @Override
    public void reload() {

    }

    @Override
    public void openFolioReader(OrientationListener listener) {

    }

    @Override
    public void addListener(Listener listener) {

    }

    @Override
    public void unregisterListener(Listener listener) {

    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public NotificationHelper getNotificationHelper() {
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static BaseApplication getInstance() {
        // Null before onCreate has run.
        return instance;
    }
}
