package com.ralsavia.reader;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.activity.AbstractWebViewActivity;
import com.ralsavia.reader.activity.HomeWebViewActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.activity.SimpleReaderActivity;
import com.ralsavia.reader.activity.folioreader.OrientationListener;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.advertising.ServiceBinder;
import com.ralsavia.reader.advertising.service.AdvService;
import com.ralsavia.reader.advertising.service.AdvServiceContract;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.ui.dialog.AudioDialog;
import com.ralsavia.reader.listener.Listener;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.model.LoadCallback;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.PPUser;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.archive.ArchiveLocation;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.archive.LocalIssuesArchive;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.notes.storage.NotesStore;
import com.ralsavia.reader.model.pagerects.PageRectList;
import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import com.ralsavia.reader.service.ReaderBinder;
import com.ralsavia.reader.service.ReaderService;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.exception.ConfigKeyNotFoundException;
import com.ralsavia.reader.util.AlertDialogHelper;
import com.ralsavia.reader.util.IssueDownloader;
import com.ralsavia.reader.util.MailtoUri;
import com.ralsavia.reader.util.NoOpResultCallback;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ResultCallback;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.ShareHtmlTask;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.filecache.DefaultFileCache;
import com.ralsavia.reader.util.filecache.FileCache;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.HttpSender;

/**
 * The form URI here is left blank; the real crash endpoint is supplied at runtime by initAcra.
 */
@ReportsCrashes(formUri = "", reportType = HttpSender.Type.JSON )
public class PPApplication extends MultiDexApplication implements ReaderHost, LoadCallback {

    /**
     * Screen class returned by getDisplayType; phones and tablets get different transition
     * animations in overrideTransitionForState.
     */
    public static enum DisplayType {
        DISPLAY_PHONE, DISPLAY_TABLET
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, and
     * postOnMainThread relies on that being the UI thread.
     */
    private final static Handler mainHandler = new Handler();
    /**
     * Activity started by showToast and attachActivity; when still null, setDefaultActivity fills
     * it with HomeWebViewActivity.
     */
    @SuppressWarnings("rawtypes")
    private static Class configActivityClass;
    /**
     * Singleton returned by getInstance, set in onCreate or by setInstance; several static helpers
     * cast it to Context, so it must be an Application.
     */
    private static ReaderHost appInstance;
    private static MediaPlayer audioPlayer;

    private static int placeholderIcon = R.drawable.null_icon;
    private static int notificationIcon = R.drawable.null_icon;
    private static String baseUrlPrefix = null;

    /**
     * Cached by getDisplayType on first use and replaced by setDisplayType.
     */
    private static DisplayType displayType;
    public static boolean initialized = false;
    /**
     * Timer of the pending background check; replaced on each startBackgroundTimer call and
     * cancelled by setCurrentActivity when an activity resumes in time.
     */
    private static Timer idleTimer;
    private static boolean dialogPending = false;
    /**
     * Activity most recently passed to setCurrentActivity; cleared by startBackgroundTimer only if
     * the pausing activity is still the current one.
     */
    private static FragmentActivity currentActivity = null;
    private static boolean started = false;
    static long ltime = 0;
    static boolean taskRunning = false;
    /**
     * A negative value marks the density as not yet read; dpToPx fills it once from the resources.
     */
    private static float displayDensity = -1f;
    /**
     * Set by the Firebase toolbar-style callback after it finishes the current reader activity;
     * the next setCurrentActivity starts an activity of this class and clears it.
     */
    private static Class<? extends Activity> pendingActivityClass;

    AnalyticsTracker analyticsTracker;
    UrlPpbtBroadcastReceiver browserUrlReceiver;

    private static Class<? extends FragmentActivity> mainActivityClass;
    private RalsaviaAppState displayHelper;
    /**
     * False until the first setCurrentActivity and again after the background timer finds no
     * current activity; it gates detachActivity and the update dialog.
     */
    private static boolean appInForeground;
    /**
     * Advertising service shared by all activities once bindArchiveService connects; null until
     * then.
     */
    private static AdvServiceContract boundService;
    private IssueArchive archive;
    public boolean resumed = false;
    private DisplayMetrics displayMetrics;
    private FirebaseListenerManager uiToolbarStyleListener;
    private Listener sessionListener;
    private PPUser currentUser;
    private NotificationHelper notificationHelper;
    private Dialog loadingDialog;
    private OrientationListener folioListener;
    /**
     * Single queue for the whole process, handed out by getDownloadQueue.
     */
    private final DownloadQueue downloadQueue = new DownloadQueue();
    /**
     * ResultListener activities waiting for the advertising service; onActivityResumed fills it
     * and onAdvReady empties it.
     */
    private final List<ResultListener> pendingActivities = new ArrayList<ResultListener>();
    /**
     * Clears the resumed flag only while taskRunning is set, and always resets ltime to zero.
     */
    private final Runnable timerTask = new Runnable() {
        public void run()
        {
            if (taskRunning)
            {

                try {
                    resumed = false;
                } catch (Exception e) {
                    Log.e("Ralsavia", "PPApplication.mUpdateTimeTask", e);
                }
            }

            ltime = 0;
        }
    };
    private List<String> pendingKeys = null;
    private boolean closing = false;
    private ReaderService downloadService;
    private PPIssue currentIssue;
    /**
     * Reads the stored user file in getDeviceInfo.
     */
    private final FileHelper fileStorage = new FileHelper(this);
    private LocalBroadcastManager broadcastManager;
    private FileCache resourceLoader;
    private Typeface  boldTypeface;
    private Typeface  italicTypeface;
    private Typeface  boldItalicTypeface;
    private Typeface  regularTypeface;
    private final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * @return the instance of the Application
     */
    public static ReaderHost getInstance() {
        // Fails the assertion when neither onCreate nor setInstance has run yet.
        Assertions.assertNotNull(appInstance);
        return appInstance;
    }

    private void initStetho()
    {
        Stetho.initializeWithDefaults(this);
    }

    /**
     * The singleton is assigned before super.onCreate so that anything calling getInstance during
     * startup already finds it. Stetho is initialised only when isLandscape() reports true, and
     * the implementation in this class returns false. The display metrics captured here are kept
     * and later used by getScreenHeight and getScreenWidth, so they reflect the screen at process
     * start.
     */
    @Override
    public void onCreate() {

        appInstance = this;

        super.onCreate();
        if (isLandscape())
        {
            initStetho();

        }

        this.broadcastManager = LocalBroadcastManager.getInstance(this);

        CookieSyncManager.createInstance(this);

        // Registering as a listener makes PPConfiguration call onLoaded, which builds the issue
        // archive and may start the Firebase service.
        PPConfiguration.getInstance().addListener(this);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Log.d("Ralsavia", "PPApplication.onCreate - screen is " + display.getWidth() + "x" + display.getHeight() );

        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        displayHelper = RalsaviaAppState.create(this, displayMetrics, display, null, null);
        initAcra();
    }

    private void initAcra() {
        // The report URL is this resource followed by the package name; with an empty resource
        // ACRA is not initialised at all, and a configuration error only prints a stack trace.
        String acraEndPoint = getString(R.string.birdflight_url);
        if (!StringUtils.isEmpty(acraEndPoint))
        {
            ACRAConfiguration acraConfuguration;
            try {
                acraConfuguration = new ConfigurationBuilder(this).setFormUri(acraEndPoint+getPackageName()).build();
                ACRA.init(this, acraConfuguration);
            } catch (ACRAConfigurationException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds ReaderService only while no instance has been received yet; downloadService is filled
     * asynchronously in onServiceConnected, so showMessage does nothing until that connection
     * completes.
     */
    @Override
    public void refresh() {

        Intent intent = new Intent(this, ReaderService.class);
        final ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final ReaderBinder binder = (ReaderBinder)service;
                downloadService = binder.getService();
            }
        };

        if (downloadService == null) {
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unlike the stored metrics, this reads the display afresh on every call, so it follows
     * rotation and other display changes.
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetricsNew = new DisplayMetrics();
        display.getMetrics(displayMetricsNew);
        return displayMetricsNew;
    }

    /**
     * Taking the larger side makes the value independent of orientation: metrics of 1080 by 1920
     * give 1920 here and 1080 from getScreenWidth, whichever way the device was held at startup.
     */
    @Override
    public int getScreenHeight(){
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    public int getScreenWidth(){
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * All four custom faces are loaded on the first call and reused afterwards; each one falls
     * back to Typeface.DEFAULT when its file is missing or fails to load. Styles other than BOLD,
     * ITALIC and BOLD_ITALIC, NORMAL included, get the regular face.
     */
    @Override
    public Typeface loadTypeface(int style) {

        // We're lookinig for the default font first. If it doesn't exists we'll go for the default android font
        if (boldTypeface == null)
        {
            boldTypeface = loadCustomFont("assets/app-font-bold.ttf");
        }

        if (italicTypeface == null)
        {
            italicTypeface = loadCustomFont("assets/app-font-italic.ttf");
        }

        if (boldItalicTypeface == null)
        {
            boldItalicTypeface = loadCustomFont("assets/app-font-bold-italic.ttf");
        }

        if (regularTypeface == null)
        {
            regularTypeface = loadCustomFont("assets/app-font.ttf");
        }

        switch (style) {
            case Typeface.BOLD:
                return boldTypeface;
            case Typeface.ITALIC:
                return italicTypeface;
            case Typeface.BOLD_ITALIC:
                return boldItalicTypeface;
            default:
                return regularTypeface;
        }
    }

    private Typeface loadCustomFont(String relativePath)
    {
        Typeface typeFaceLoaded = Typeface.DEFAULT;

        // The font path is resolved relative to the home folder base url
        try
        {
            Uri baseUri = Uri.parse(getBaseUrl());
            String fullUri = baseUri.getEncodedSchemeSpecificPart()+relativePath;
            typeFaceLoaded = loadTypeface(new File(fullUri));

        }catch (Exception e)
        {
            Logger.warn("Error assigning customized font file: " + relativePath + " " + e.getMessage() );
        }

        return typeFaceLoaded;
    }

    /**
     * Results are cached by absolute path, including the fallback: once a path has been missed,
     * the default face stays cached for it even if the file appears later in the same process.
     * Before Android 4.0 the fallback is the bundled Roboto-Regular asset instead of
     * Typeface.DEFAULT.
     */
    @Override
    public Typeface loadTypeface(File relativePath)
    {

        String path = relativePath.getAbsolutePath();
        Typeface typeFace = typefaceCache.get(path);
        if (typeFace == null)
        {
            typeFace = Typeface.DEFAULT;
            if ( relativePath.exists() )
            {
                typeFace = Typeface.createFromFile(relativePath);
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) // Android 4.0 introduces this font
            {
                typeFace = loadFont("Roboto-Regular");
            }

            typefaceCache.put(path, typeFace );
        }

        return typeFace;
    }

    @Override
    public boolean isDebug(){
        // Debug here means the app runs as the viewer bundle; this same check enables the Firebase
        // service in startFirebaseService.
        return RalsaviaUtilities.isAppViewerBundle(this);
    }

    /**
     * Forces the load of the requested typeface and returns it
     */
    @Override
    public Typeface loadFont(String name)
    {
        String key = "androidAsset://"+name;
        Typeface typeFace = typefaceCache.get(key);
        if (typeFace == null )
        {
            String fontPath = name+ ".ttf";
            typeFace = Typeface.createFromAsset(getAssets(), fontPath);
            typefaceCache.put(key, typeFace);
        }

        return typeFace;
    }

    public static FragmentActivity getCurrentActivity(){
        return currentActivity;
    }

    /**
     * Called by each activity as it comes to the front, and the order matters. The loading dialog
     * is dismissed first, then any activity queued by the Firebase callback is started, the
     * advertising service resumes, and the idle timer is cancelled so the pending background check
     * from startBackgroundTimer does not fire. Returning from background runs detachActivity
     * before the foreground flag is set. Because mainActivityClass.isInstance is called
     * unconditionally, setMainActivityClass must have run first. Finally onActivityDestroyed is
     * called, which records the activity with trackActivityDestroyed, and onActivityResumed hands
     * out or queues the advertising service.
     */
    public static void setCurrentActivity(FragmentActivity activity){

        appInstance.clearCache();

        if (mainActivityClass.isInstance(activity))
        {
            dialogPending = false;
        }

        currentActivity = activity;
        if (pendingActivityClass != null )
        {
            activity.startActivity(new Intent(currentActivity, pendingActivityClass));
            pendingActivityClass = null;
        }

        if (boundService != null)
        {
            boundService.onResume(activity);
        }

        if(idleTimer!= null){
            idleTimer.cancel();
        }

        if (!appInForeground)
        {
            appInstance.detachActivity(activity);
            appInForeground = true;
        }

        getInstance().onActivityDestroyed(activity);
        appInstance.onActivityResumed(activity);
    }

    /**
     * Forwards to the analytics tracker; setCurrentActivity calls it each time an activity becomes
     * current.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

        analyticsTracker.trackActivityDestroyed(activity);
    }

    /**
     * Called as an activity pauses. The task runs two seconds later on the Timer thread and treats
     * the app as backgrounded only if no activity has registered meanwhile: it clears the
     * foreground flag, marks the advertising service not ready, may pause WebView timers and
     * unregisters the browser receiver through reload. The WebView work is posted to the main
     * handler because a WebView must be created and used on the UI thread.
     */
    public static void startBackgroundTimer(Activity activity) {
        getInstance().onActivityPaused(activity);

        idleTimer = new Timer();
        TimerTask appClosingTask = new TimerTask(){

            @Override
            public void run() {
                if (currentActivity == null)
                {
                    appInForeground = false;

                    if (boundService != null)
                    {
                        ((AdvService)boundService).setReady(false);
                    }

                    // isConnected returns the closing flag, so the WebView timers are paused while
                    // that flag is false.
                    if( appInstance.isConnected() == false){
                        postOnMainThread(new Runnable(){
                            @Override
                            public void run(){
                                (new WebView((Context) appInstance)).pauseTimers();
                            }
                        });
                    }

                    PPApplication.getInstance().reload(); // unregisters the browser url receiver
                }
            }
        };

        idleTimer.schedule(appClosingTask, 2000);



        // forget the activity if it is still the current one
        if (currentActivity == activity){
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity){
        analyticsTracker.trackActivityPaused(activity);
    }

    /**
     * Only while this receiver is registered do the broadcasts from openBrowserUrl and
     * sendBrowserUrlBroadcast reach it; detachActivity registers it on return to foreground and
     * reload unregisters it.
     */
    public void registerBrowserReceiver(){
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(browserUrlReceiver, new IntentFilter("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver"));
    }

    /**
     * Unregisters the browser URL receiver and does nothing else; the background timer calls it.
     */
    @Override
    public void reload(){
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(browserUrlReceiver);
    }

    public static void postOnMainThread(Runnable joke){
        mainHandler.post(joke);
    }

    /**
     * Returns true as soon as any network reports itself connected; openGallery uses it to choose
     * between fetching a gallery remotely and reading it from the issue's files.
     */
    @Override
    public boolean isSubscribed(){
        ConnectivityManager conMan = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        for(NetworkInfo netInfo : conMan.getAllNetworkInfo()){
            if (netInfo.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Returns the network type string computed by NetworkInfoHelper.
     */
    @Override
    public String getSessionId(){
        NetworkInfoHelper helper = new NetworkInfoHelper(this);
        return helper.getNetworkType();
    }

    /**
     * Joins a directory path and a child name.
     *
     * @param template the directory path
     * @param value the child name
     * @return the joined path
     */
    public static String buildFilePath(String template, String value){

        // Builds the result with java.io.File, so the separator between the two parts comes from
        // File and not from plain string concatenation.
        final File directory = new File(template);
        return new File(directory, value).getPath();
    }

    /**
     * Opens the specified url
     * @param context   The context from which the request for openUrl() originates
     * @param url The url to open
     */
    public static void openUrl(@Nullable Context context, final String url){
        openUrlForIssue(context, null, url, new NoOpResultCallback());
    }

    public static void openUrlWithCallback(@Nullable Context context, final String url, final ResultCallback callback){
        openUrlForIssue(context, null, url, callback);
    }

    public static void openIssueUrl(@Nullable Context context, PPIssue issue, final String url){
        openUrlForIssue(context, issue, url, new NoOpResultCallback());
    }

    public static void openUrlForIssue(@Nullable Context context, PPIssue issue, final String urlParam, final ResultCallback callback){

        Log.d("Ralsavia", "PPApplication.openUrl - " + urlParam );

        if (context == null){
            context = currentActivity;
            if (context == null){
                context = (Context) PPApplication.getInstance();
            }
            Assertions.assertTrue(context != null);
        }

        final String baseUrl = PPApplication.getBaseUrl();
        final String url = (!urlParam.contains(":") && (baseUrl != null)) ? PPApplication.buildFilePath(baseUrl, urlParam) : urlParam ;

        final Uri uri = Uri.parse(url);
        final String closeCurrentView = uri.isHierarchical() ? uri.getQueryParameter("closeCurrentView") : null;
        // A web view activity other than the home one closes itself before opening the target,
        // unless the target is a gap URL; the closeCurrentView=true query parameter extends this
        // to header and browser activities.
        boolean closeCurrentActivity = context instanceof AbstractWebViewActivity && !(context instanceof HomeWebViewActivity)
                && !RalsaviaUtilities.isGapUrl(url) ;
        if (closeCurrentView != null && "true".equals(closeCurrentView)
                && ( context instanceof PPHeaderActivity || context instanceof PPBrowserActivity ) ){
            closeCurrentActivity = true;
        }

        if (closeCurrentActivity ){
            ((Activity)context).finish();
        }

        String modifiedUrl = ParamsReplacer.replace(url);
        Log.d("Ralsavia", "PPApplication.openUrl - after replacement: " + modifiedUrl );

        // Accepts standard ralsavia://sharing, ralsavia://bookmarks, ralsavia://toc,
        // ralsavia://thumbnails and ralsavia://search
        if(RalsaviaUtilities.isRalsaviaUrl(modifiedUrl)){

            if (issue != null && issue.isFeatured()) {
                if(context instanceof ReaderController) {
                    ReaderController readerController = (ReaderController)context;
                    readerController.showPaywall();
                }
            }
            else {
                handleUrlAction(context, issue, modifiedUrl, callback);
            }
            return;
        }

        // MAilto url
        if(RalsaviaUtilities.isMailtoUrl(modifiedUrl)){
            shareByEmail(context, issue, modifiedUrl);
        }
        // manage note
        else if (RalsaviaUtilities.isPpNoteUrl(modifiedUrl)) {
            showNoteDialog(context, modifiedUrl);
        }
        // PPAUDIO
        else if (RalsaviaUtilities.isAudioUrl(modifiedUrl)) {
            playAudio(context, modifiedUrl);
        }
        // PPVIDEO
        else if (RalsaviaUtilities.isVideoUrl(modifiedUrl)) {
            openFolioVideo(context, modifiedUrl);
        }
        // PPGALLERY
        else if (RalsaviaUtilities.isGalleryUrl(modifiedUrl)) {
            if (RalsaviaUtilities.isRelativeFileUrl(modifiedUrl))
            {
                openLocalFile(context, modifiedUrl, callback);
            }
            else {
                openGalleryUrl(context, issue, modifiedUrl);
            }
        }
        // Handle Gallery html urls
        else if (RalsaviaUtilities.isGalleryPage(modifiedUrl)) {
            Log.d("Ralsavia", "openUrl: is gallery html url" );
            openGalleryHtml(context, modifiedUrl);
        }
        // Local resource
        else if (RalsaviaUtilities.isRelativeFileUrl(modifiedUrl)) {
            openLocalFile(context, modifiedUrl, callback);
        } else {

            // Check if ralsavia log or ppbt values must be handled
            final String pptrack = RalsaviaUtilities.extractParameter(modifiedUrl, "pptrack");
            if (pptrack != null) {
                PPApplication.getInstance().trackEvent(modifiedUrl);
            }

            // Handling values of #{ppbt}
            final String ppbt = RalsaviaUtilities.extractParameter(modifiedUrl, "ppbt");
            // A ppbt value decides where the browser receiver shows the page, so the URL is
            // broadcast as is and none of the later kind checks apply.
            if ( ppbt != null ){
                sendBrowserUrlBroadcast(context, modifiedUrl, ppbt);
            }else{

                // NITF links open only when getArticleHtmlUrl can build an article URL, which
                // needs a configured article URL and a ReaderController context; otherwise the tap
                // does nothing.
                if (RalsaviaUtilities.isNitfUrl(modifiedUrl)){
                    final String articleUrl = PPApplication.getArticleHtmlUrl(modifiedUrl, context);
                    if (articleUrl != null){
                        if ( RalsaviaUtilities.isRelativeFileUrl(articleUrl)) {
                            openLocalFile(context, articleUrl, callback);
                        }
                        else{
                            openBrowserUrl(context, articleUrl, false);
                        }
                    }
                }
                else if (RalsaviaUtilities.isTelUrl(modifiedUrl)){
                    startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl)));
                }
                else if (RalsaviaUtilities.isMarketUrl(modifiedUrl)){
                    openWithViewIntent(context, modifiedUrl);
                }
                else if (RalsaviaUtilities.isSamsungAppsUrl(modifiedUrl)){
                    openStoreUrl(context, modifiedUrl);
                }
                else if (modifiedUrl != null && modifiedUrl.toLowerCase().endsWith(".mp3")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(modifiedUrl), "audio/mp3");
                    startActivitySafely(context, intent);
                }
                else {
                    try {
                        // openBrowserUrl only sends a local broadcast, with ppbt set to browser
                        // for this fallback.
                        openBrowserUrl(context, modifiedUrl, true);
                    }
                    catch (ActivityNotFoundException ex){
                        Log.e("Ralsavia", "PPApplication.openUrl exception: ", ex);
                    }
                }
            }
        }
    }

    /**
     * Sends a track event to the analytics tracker.
     * @param trackValue    The value to track
     */
    @Override
    public void trackEvent(final String trackValue){
        analyticsTracker.trackLinkEvent(trackValue);
    }

    /**
     * The extras match those of openBrowserUrl, but ppbt carries the caller's own value instead of
     * browser or header.
     */
    public static void sendBrowserUrlBroadcast( Context context, final String url, final String ppbt )
    {
        final Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", ppbt);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Opens the local path of the file. If the home folder exists, the path inside it is used,
     * otherwise it looks inside assets folder.
     *
     * @param activity
     * @param url
     * @param callback
     */
    private static void openLocalFile(@Nullable Context activity, String url, ResultCallback callback) {
        String localUrl = url.replace("file://", "");
        if (!localUrl.startsWith("/")) {
            localUrl = "/" + localUrl;
        }

        final File home= new File(RalsaviaUtilities.getHomeFolderPath());
        String finalUrl;
        if (home.exists()) {
            finalUrl = String.format("file://%s%s", RalsaviaUtilities.getHomeFolderPath(), localUrl);
        }
        else {
            finalUrl = "file:///android_asset" + localUrl;
        }

        PPApplication.openUrlWithCallback(activity, finalUrl, callback);
    }

    public static void playAudio(Context activity, String url) {

        // The PPAUDIO: prefix is stripped and a cached copy is preferred when ResourceCache has
        // the file, so the dialog plays locally where possible and streams the URL otherwise.
        final String remoteUrl  = url.replace("PPAUDIO:", "");                 // local url to mp3 or remote one
        File cache = ResourceCache.getInstance().getCachedFile(remoteUrl);
        final String srcUrl = cache.exists() ? cache.getAbsolutePath() : remoteUrl;

        showAudioDialog(srcUrl);
    }

    /**
     * Needs a current FragmentActivity; the dialog is attached to its fragment manager under the
     * tag AudioDialog.
     */
    private static void showAudioDialog(String srcUrl)
    {
        final AudioDialog audioDialog = AudioDialog.newInstance(srcUrl);
        final FragmentManager fragmentManager = PPApplication.getCurrentActivity().getSupportFragmentManager();
        audioDialog.show(fragmentManager, "AudioDialog");
    }

    /**
     * Tracks an action on an issue.
     * @param issue The current issue.
     * @param actionName    The action name.
     * @param label The label.
     * @param targetActivity    The target.
     */
    @Override
    public void saveIssueInfo(PPIssue issue, String actionName, String label,
                              String targetActivity){
        analyticsTracker.trackContentOpened(issue, actionName, label, targetActivity);
    }

    /**
     * Releases the player and clears the field so a later call finds nothing to stop.
     */
    public static void stopAudio() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * A galleryId parameter leads to openGallery, although a null id value opens nothing; a url
     * parameter opens in the header browser; any other gallery URL becomes the data of
     * PPImageGalleryActivity.
     */
    private static void openGalleryUrl(Context activity, PPIssue issue, String url) {
        if (RalsaviaUtilities.hasGalleryId(url)) {
            final Uri uri = Uri.parse(url);
            final String galleryId = uri.getQueryParameter("galleryId");
            if (galleryId != null) {
                openGallery(activity, issue, url, galleryId);
            }
        }
        else if (RalsaviaUtilities.hasUrlParameter(url)){
            // open it into browser
            openBrowserUrl(activity, url, false);
        }
        else{
            final Intent intent = new Intent(activity, PPImageGalleryActivity.class);
            intent.setData(Uri.parse(url));
            startActivitySafely(activity, intent);
        }
    }

    /**
     * With a connected network the gallery resource is fetched by id, and the returned text is
     * opened as a URL and tracked as a gallery action with the text as label and the title as
     * target. Without a network the issue's metadata for this URL names an asset folder whose
     * index.html opens in the header browser. Offline with no issue, nothing happens.
     */
    private static void openGallery(final Context activity, final PPIssue issue, String url, final String galleryId) {
        if (getInstance().isSubscribed() == true) {

            PPConfiguration.getInstance().fetchResource(galleryId, new ImageLoader.TextCallback() {

                @Override
                public void onLoaded(String text, String title) {
                    openUrl(activity, text);
                    getInstance().saveIssueInfo(issue, "gallery", text, title);
                }
            });
        }
        // local file
        else if (issue != null) {
            String assetPath = issue.getMetadata(url);
            if (!StringUtils.isEmpty(assetPath)) {
                final String baseUrl = "file://"+ ResourceCache.getInstance().getIssueFilePathInFiles(issue, assetPath) + "/index.html";
                openBrowserUrl(activity, baseUrl, false);
            }
        }
    }

    private static void openGalleryHtml(Context activity, String url) {

        String finalUrl = url;

        // gallery2.php urls carry the gallery url in their "url" parameter
        if ( url.contains("/gallery2.php") )
        {
            // The extracted value replaces the data URL, while the untouched URL travels in the
            // original_url extra.
            finalUrl = extractPanelUrl(url);
        }

        final Intent galleryIntent = new Intent(activity, PPGalleryActivity.class);
        galleryIntent.setData(Uri.parse(finalUrl));
        galleryIntent.putExtra("original_url", url);

        startActivitySafely(activity, galleryIntent);
    }

    /**
     * @param url a url with a "url" query parameter
     * @return the decoded value of the "url" parameter, or an empty string
     */
    private static String extractPanelUrl(String url) {
        // getQueryParameter already decodes the value and URLDecoder decodes it a second time, so
        // a plus sign in the value becomes a space. When there is no url parameter the empty
        // string becomes the intent data.
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals("url")) {
                return java.net.URLDecoder.decode(uri.getQueryParameter(name));
            }
        }

        return "";
    }

    private static void openWithViewIntent(Context activity, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivitySafely(activity, intent);
    }

    /**
     * The last path segment is taken as a package name, so a URL ending in /com.example.app checks
     * com.example.app. An installed app is launched directly; otherwise the URL goes to the store
     * app named below when it is installed, and an alert is shown when neither is present.
     */
    private static void openStoreUrl(Context activity, String url) {
        String[] urlSegments = url.split("/");
        String packageName = urlSegments[urlSegments.length - 1];
        if (RalsaviaUtilities.isPackageInstalled(packageName)) {
            // launch app
            RalsaviaUtilities.launchAppByPackage(packageName, activity);
        }
        else if (RalsaviaUtilities.isPackageInstalled("com.sec.android.app.samsungapps")) {
            // open samsung store
            PackageManager pm = PPApplication.getInstance().getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage("com.sec.android.app.samsungapps");
            launchIntent.setData(Uri.parse(url));
            startActivitySafely(activity, launchIntent);
        }
        else {
            // Neither the app nor the samsung app store is installed
            RalsaviaUtilities.showAlertOnMainThread(activity, R.string.samsung_app_unavailable_text,
                    R.string.samsung_app_unavailable_button);
        }
    }

    /**
     * Starts no activity itself: it broadcasts the URL locally with ppbt set to browser or header,
     * so the link opens only while the browser receiver is registered.
     */
    public static void openBrowserUrl(Context context, String urlToOpen, boolean openInBrowser)
    {
        Intent broadcastIntent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        broadcastIntent.putExtra("url", urlToOpen);
        broadcastIntent.putExtra("ppbt", openInBrowser ? "browser": "header");

        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

    }

    /**
     * A context that is not an Activity, such as the application, is swapped for the current
     * activity, since starting an activity from a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK. With no activity at all the intent is dropped with a warning, and a
     * missing target is only logged.
     */
    public static void startActivitySafely(@Nullable Context context, Intent intent){

        Context ctx = context;
        if (!(ctx instanceof Activity)){
            ctx = currentActivity;
        }
        if (ctx == null){
            Log.w("Ralsavia", "PPApplication.startActivitySafely - no activity available");
            return;
        }
        try {
            ctx.startActivity(intent);
        }
        catch (ActivityNotFoundException ex){
            Log.e("Ralsavia", "PPApplication.startActivitySafely exception: ", ex);
        }
    }

    /**
     * The request is dropped without any log when no activity is current.
     */
    public static void startActivityForResultSafely(Intent intent, int requestCode){

        if (currentActivity != null) {
            currentActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Dismisses the loading dialog, not a cache. Dismissing after the owning window has gone
     * throws IllegalArgumentException, which is logged; the finally block clears the reference
     * either way.
     */
    @Override
    public void clearCache() {
        try {
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger.warn("PPApplication.closeLoadingDialog - the activity that owns this dialog was already closed");
        } finally {
            this.loadingDialog = null;
        }
    }

    /**
     * Returns the closing flag, which starts false; the background task reads it to decide on
     * pausing WebView timers.
     */
    @Override
    public boolean isConnected(){
        return closing;
    }

    /**
     * configActivityClass always becomes HomeWebViewActivity; the showCommandBar argument has no
     * effect.
     */
    private static void setDefaultActivity(final boolean showCommandBar)
    {
        configActivityClass = HomeWebViewActivity.class;
    }

    public static String getBaseUrl(){

        if(StringUtils.isEmpty(baseUrlPrefix)){
            baseUrlPrefix = "file://"+RalsaviaUtilities.getHomeFolderPath()+"/";
        }
        return baseUrlPrefix;
    }

    private static void openFolioVideo(Context context, String url){
        final Intent videoIntent = new Intent(context, PPFolioVideoPlayerActivity.class);
        videoIntent.setData(Uri.parse(url));
        startActivitySafely(context, videoIntent);
    }

    private static void handleUrlAction(Context context, PPIssue issue, String url, ResultCallback callback){

        final Uri uri = Uri.parse(url);
        final String type = uri.getHost();
        if (type == null){
            callback.onResult("");
            return;
        }

        if (type.equalsIgnoreCase("sharing")) {
            String sharingUrl = PPConfiguration.getInstance().getString("sharing-url");
            if (sharingUrl != null) {
                openUrl(context, sharingUrl);
            }
        }
        else if (type.equalsIgnoreCase("bookmarks")){
            // Bookmarks, like the toc, search and share actions below, only passes the host as a
            // title to a ReaderActivityHost; other contexts ignore it.
            if ( context instanceof ReaderActivityHost ) {
                ReaderActivityHost controller = (ReaderActivityHost)context;
                controller.setTitle(type);
            }
        }
        else if (type.equalsIgnoreCase("toc") ||
                type.equalsIgnoreCase("thumbnails") ||
                type.equalsIgnoreCase("search") ||
                type.equalsIgnoreCase("edit") ||
                type.equalsIgnoreCase("share")) {
            if (context instanceof ReaderActivityHost) {
                ReaderActivityHost controller = (ReaderActivityHost)context;
                controller.setTitle(type);
            }
        }
        else if (type.equalsIgnoreCase("androidOAuthLogin"))
        {
            // The first path segment is decoded as the login URL and opened in the header browser;
            // a URL with no path does nothing.
            List<String> urlSegments = uri.getPathSegments();
            if (!urlSegments.isEmpty()) {
                String url4Login = URLDecoder.decode(urlSegments.get(0));
                openBrowserUrl(context, url4Login, false);
            }
        }
        // Deliberate crash to test crash reporting
        else if (type.equalsIgnoreCase("crash")){
            Object param = null;
            Log.d("Ralsavia", "Crash : " +param.toString());
        }
        else if (type.equalsIgnoreCase("template")){

            List<String> urlSegments = uri.getPathSegments();
            final String contentID = uri.getQueryParameter("id");
            final String contentUrl = uri.getQueryParameter("contentUrl");
            final String ppnav = uri.getQueryParameter("ppnav");
            if (urlSegments != null && urlSegments.size() > 0 && !StringUtils.isEmpty(contentID) &&
                    !StringUtils.isEmpty(contentUrl)) {
                final String templateName = urlSegments.get(0);
                String customParameters = "filename:"  + contentID + ".xml" + ",xpath:" + "//" + templateName.toUpperCase();
                final String navigation = StringUtils.isEmpty(ppnav) ? "primary" : ppnav;
                String templateHtml = "file://templates/html/" + templateName +
                        "/" + templateName + ".html" + "?hwacceleration=true&ppnav={ppnav}&contentUrl={contentUrl}&customParameters={customParameters}#ppbt=header" ;

                templateHtml = ParamsReplacer.replaceKeyValue(templateHtml, "{contentUrl}", contentUrl, true);
                templateHtml = ParamsReplacer.replaceKeyValue(templateHtml, "{ppnav}", navigation, true);
                templateHtml = ParamsReplacer.replaceKeyValue(templateHtml, "{customParameters}", customParameters, true);

                openUrl(context, templateHtml);
            }
        }
        else if (type.equalsIgnoreCase("close")) {
            // The home and simple reader activities stay open unless they are also a browser or
            // header activity, which always closes.
            boolean closeCurrentActivity = context instanceof Activity && !(context instanceof HomeWebViewActivity)
                    && !(context instanceof SimpleReaderActivity);
            boolean closeCurrentView = context instanceof PPBrowserActivity || context instanceof PPHeaderActivity;

            if ( closeCurrentActivity || closeCurrentView){
                ((Activity)context).finish();
            }
        }
        else {
            boolean handled = handlePanelUrl(context, url);
            if (!handled) {
                String targetUrl = PPConfiguration.getInstance().getString(type + "-url");
                if ( !StringUtils.isEmpty(targetUrl)) {
                    openUrl(context, targetUrl);
                }
                else {
                    callback.onResult("");
                }
            }
        }
    }

    /**
     * Look into the panels configuration for the given url. If found the panel home is shown.
     * @param context the context that requested the url
     * @param url the url to look for
     * @return true if the url belongs to a configured panel
     */
    private static boolean handlePanelUrl(Context context, String url) {
        // Walks newsstand-panel-1 to -200. A slot with no URL of its own is looked up as a
        // second-level panel of the most recent named main panel, lowercased. index counts the
        // non-empty URLs seen before the match: if panels 1 and 2 are configured and the URL
        // equals panel 2's, panel 1 counts once and index is 1. A match reopens the configured
        // activity at that panel through showToast.
        boolean handled = false;
        PPConfiguration configuration = PPConfiguration.getInstance();
        String newPanelUrl = url;
        if (url.startsWith("ralsavia://androidPanelUrl")) {
            Uri uri = Uri.parse(url);
            newPanelUrl = uri.getQueryParameter("panelUrl");
        }

        String mainPanelName = "";
        int index = 0;
        for (int i = 1; i < 201; i++) {
            String prefix = "newsstand-panel-" + i;
            String panelUrl = configuration.getString(prefix + "-url");
            if (StringUtils.isEmpty(panelUrl)) {
                panelUrl = configuration.getString("second-level-" + mainPanelName.toLowerCase() + "-panel-" + i + "-url");
            } else {
                String currPanelName = configuration.getString(prefix + "-name");
                if (!StringUtils.isEmpty(currPanelName)) {
                    mainPanelName = currPanelName;
                }
            }

            if (!StringUtils.isEmpty(panelUrl)) {
                if (newPanelUrl.equals(panelUrl)) {
                    handled = true;
                    break;
                }
                index++;
            } else {
                continue;
            }
        }
        if (handled) {
            appInstance.showToast(context, index);
        }


        return handled;
    }

    @Override
    public void setIssue(PPIssue issue){
        this.currentIssue = issue;
    }

    /**
     * Drops the first seven characters of the URL and shows the rest as the message of a
     * cancelable dialog titled Nota.
     */
    private static void showNoteDialog(Context activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(url.substring(7));
        builder.setIcon(R.drawable.toolbar_icon_add_note_tool);
        builder.setTitle("Nota");
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Fills a multi-send email intent from the mailto URL. The body gets configured parameters and
     * {userId}, which is replaced by the device id, and literal backslash-n sequences become <br
     * />. ShareHtmlTask may take over the sending; when it does not, an Activity starts the intent
     * for result with request code 84 and other contexts go through startActivitySafely. The mail
     * action is tracked in every case.
     */
    private static void shareByEmail(Context activity, PPIssue issue, String url) {

        MailtoUri mailtoUri = MailtoUri.parse(url);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {mailtoUri.getMailto()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailtoUri.getSubject());
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {mailtoUri.getCc()});

        String text = ParamsReplacer.replaceKeyValue(ParamsReplacer.replace(mailtoUri.getBody()), "{userId}", DeviceIdManager.getInstance().getDeviceId(), true);
        boolean processed = false;
        if (!StringUtils.isEmpty(text)){
            text = text.replaceAll("\\\\n", "<br />");
            if (text == null ){
                text = "";
            }

            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(Uri.decode(text)));
            final ShareHtmlTask task = new ShareHtmlTask(activity, emailIntent);
            processed = task.processHtml(text);
        }
        if ( !processed ){
            // Not handled by the share task, opens the default app chooser
            if (activity instanceof Activity) {
                ((Activity)activity).startActivityForResult(emailIntent, 84);
            }
            else {
                startActivitySafely(activity, emailIntent);
            }
        }

        PPApplication.getInstance().saveIssueInfo(issue, "mail", url, null);
    }

    private static String getArticleHtmlUrl(String url, @Nullable Context context) {
        // No article url config value implies no support for it
        String articleUrl = PPConfiguration.getInstance().getArticleUrl();
        // The order matters: issue and publication ids are filled first, then the generic
        // parameters, and only then is the link itself inserted, so the inserted URL's text is
        // never run through the generic replacement. The issue id is the controller's title
        // converted to a string.
        if (articleUrl != null && context != null && context instanceof ReaderController) {

            ReaderController controller = (ReaderController)context;
            final String issueId = String.valueOf(controller.getTitle());

            articleUrl = ParamsReplacer.replaceKeyValue(articleUrl, "{publicationId}", controller.getPublicationId(), true);
            articleUrl = ParamsReplacer.replaceKeyValue(articleUrl, "{issueId}", issueId, true);
            articleUrl = ParamsReplacer.replace(articleUrl);
            articleUrl = ParamsReplacer.replaceKeyValue(articleUrl, "{articleUrl}", url, true);

            Log.v("Ralsavia", "PPApplication.getArticleHtmlUrl - " + articleUrl );

            return articleUrl;
        }

        return null;
    }

    /**
     * Adds 0.5 before Math.round, so the result rounds up by one more half: 10 dp at density 2.0
     * gives 20.5, which rounds to 21, and at density 1.5 gives 15.5, which rounds to 16.
     */
    public static int dpToPx(int dp) {
        if (displayDensity < 0) {
            displayDensity = appInstance.getResources().getDisplayMetrics().density;
        }
        return Math.round((float)dp * displayDensity + 0.5f);
    }

    /**
     * Returns the smallest screen width in dp, not a type constant.
     */
    public static int getDeviceType(){
         return RalsaviaUtilities.getSmallestScreenDp((Context) appInstance);
    }

    public static DisplayType getDisplayType(){

        if (displayType == null){
            displayType = RalsaviaUtilities.getDisplayType((Context) appInstance);
        }
        return displayType;
    }

    /**
     * Read lazily from userLogin/PP_user.json. A missing file or a parse error leaves the user
     * null, so later calls try again; once loaded, the same object is returned for the rest of the
     * process.
     */
    @Override
    public PPUser getDeviceInfo() {
        if (currentUser == null) {
            try {
                File localFile = fileStorage.getFile("userLogin", "PP_user.json");

                if(localFile.exists()){
                    String userString = fileStorage.readFile(localFile);
                    currentUser = new PPUser(userString);
                }
            } catch (Exception e) {
                Log.d("Ralsavia", "Current user not loaded: ", e);
            }
        }

        return currentUser;
    }

    @Override
    public PPIssue getCurrentIssue(){
        return currentIssue;
    }

    /**
     * A new store loads the list again on each call; nothing is cached here, and the same holds
     * for highlights and notes below.
     */
    @Override
    public FavoriteList getFavorites(){
        return new FavoriteStore().load();
    }

    @Override
    public FavoriteList getFavorites(List<String> publicationList, List<String> issueList){
        return new FavoriteStore().load(publicationList, issueList);

    }

    @Override
    public PageRectList getHighlights() {
        return new HighlightStore().load();
    }

    @Override
    public NoteList getNotes() {
        return new NotesStore().load();
    }

    /**
     * Stores a one-shot listener; setCurrentPage delivers the next page to it and then forgets it.
     */
    @Override
    public void openFolioReader(final OrientationListener listener)
    {
        this.folioListener = listener;
    }

    @Override
    public void setCurrentPage(int page)
    {
        // Without a stored listener the page is ignored, and after one delivery the listener is
        // cleared, so a second call does nothing until openFolioReader registers again.
        if (this.folioListener != null)
        {
            this.folioListener.onOrientationChanged(page);
            this.folioListener = null;
        }
    }

    @Override
    public DownloadQueue getDownloadQueue(){
        return this.downloadQueue;
    }

    @Override
    public NotificationHelper getNotificationHelper(){
        if (this.notificationHelper == null){
            this.notificationHelper = new NotificationHelper(this);
        }
        return this.notificationHelper;
    }

    /**
     * Silently does nothing until refresh has bound ReaderService and the connection has delivered
     * it.
     */
    @Override
    public void showMessage(final String message){
        if ( this.downloadService != null) {
            this.downloadService.showMessage(message);
        }
    }

    /**
     * Created on first request from ResourceCache and reused afterwards.
     */
    @Override
    public FileCache getTypefaceLoader() {
        if (this.resourceLoader == null){
            this.resourceLoader = new DefaultFileCache(this, ResourceCache.getInstance());
        }
        return this.resourceLoader;
    }

    @Override
    public void attachActivity(@NonNull final Activity activity)
    {
        showToast(activity, -1);
    }

    /**
     * Starts the configured activity, HomeWebViewActivity by default, with CLEAR_TOP so it comes
     * to the front instead of stacking a copy. A panel index of -1, as passed by attachActivity,
     * adds no PANEL_INDEX extra. The calling activity is then finished unless it is the home or
     * simple reader activity.
     */
    @Override
    public void showToast(Context context, int panelIndex) {

        if (configActivityClass == null) {
            setDefaultActivity(false);
        }

        final Intent intent = new Intent(this, configActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (panelIndex != -1){
            intent.putExtra("PANEL_INDEX", panelIndex);
        }
        startActivitySafely(context, intent);


        if (context instanceof Activity && !(context instanceof SimpleReaderActivity) && !(context instanceof HomeWebViewActivity) && !(context instanceof Service)) {
            ((Activity)context).finish();
        }
    }

    /**
     * Holds a single listener; registering another replaces the previous one.
     */
    @Override
    public void addListener(Listener listener) {
        this.sessionListener = listener;
    }

    @Override
    public void unregisterListener(Listener listener) {
        // Clears only when the same instance is passed, so a late unregister from an old listener
        // cannot remove a newer one.
        if ( this.sessionListener == listener){
            this.sessionListener = null;
        }

    }

    @Override
    public IssueArchive getIssueArchive() {
        return archive;
    }

    /**
     * Runs when the app comes back to the foreground, from setCurrentActivity. Creating a
     * throwaway WebView is a way to call resumeTimers, which undoes the pauseTimers of the
     * background task. It then binds or reinitialises the advertising service, checks for
     * configuration updates, tracks the resume and registers the browser receiver again.
     */
    @Override
    public void detachActivity(Activity activity){
        final WebView webView = new WebView(this.getApplicationContext());
        webView.resumeTimers();

        this.bindArchiveService(PPConfiguration.getInstance());
        checkConfigurationUpdate(activity);

        analyticsTracker.trackActivityResumed(activity);

        this.registerBrowserReceiver();
    }

    private void checkConfigurationUpdate(Activity activity) {
        final PPConfiguration config = PPConfiguration.getInstance();
        boolean applyImmediately = config.getBooleanOrDefault("configuration-update-apply-immediately", "false");
        final String title = config.getString("configuration-update-apply-notification-title", "");
        final String message = config.getString("configuration-update-apply-notification-message", "");

        final String plistUrl = config.getPlistUrl();

        // The check is skipped for a null activity, the main activity and the sign-in activity. A
        // full structure change restarts the main activity at once; any other result fetches the
        // plist to look for configuration changes.
        if (activity != null && !(mainActivityClass.isInstance(activity)) && !(activity instanceof SPSignInActivity)){
            PPConfiguration.ChangeType changeType;
            changeType = IssueDownloader.loadIssueStructure(config);
            if(changeType == PPConfiguration.ChangeType.FULL) {
                restartMainActivity(activity);
            } else {
                tryToUpdateConfiguration(config, applyImmediately, title, message, plistUrl);
            }
        }
    }

    private void tryToUpdateConfiguration(final PPConfiguration config, final boolean applyImmediately,
                                          final String title, final String message, String plistUrl) {

        // Issue structure has not changed check configuration
        // Configuration might have changed fetch plist to see what has been updated
        CacheCallback plistCallback = new CacheCallback(){

            // Runs after the plist is downloaded. The update dialog appears only if the app is
            // still in the foreground, immediate apply is configured and the reloaded structure
            // reports a full change; otherwise the new configuration waits silently.
            @Override
            public void onFile(String url, File localFile) {
                ArrayList<String> updated = new ArrayList<String>();
                PPConfiguration.ChangeType changeType = IssueDownloader.loadIssueStructure(config, updated);
                if (appInForeground && applyImmediately && changeType == PPConfiguration.ChangeType.FULL) {
                    showUpdateDialog(title, message);
                }

            }

            @Override
            public void onFailure(String url, Exception e) {
                Log.w("Ralsavia", "PPApplication.tryToUpdateConfiguration#onUrlError - exception downloading configuration update ", e);

            }};

        ResourceCache.getInstance().queueUrlDownload(plistUrl, 0, plistCallback);
    }

    /**
     * Shown over the current activity; its neutral OK button dismisses the dialog and restarts the
     * main activity from there.
     */
    private void showUpdateDialog(String title, String message) {

        AlertDialogHelper alertHelper = new AlertDialogHelper(currentActivity, title, message,
                true, null, null, getResources().getString(R.string.sp_ok)){

            @Override
            public void onNeutralClick(android.app.AlertDialog dialog) {
                dialog.dismiss();
                restartMainActivity(currentActivity);
            }
        };

        alertHelper.show();
    }

    /**
     * CLEAR_TOP brings an existing main activity back and drops what is above it, and finishing
     * the caller ensures it also leaves the stack.
     */
    private void restartMainActivity(Activity activity) {
        Intent restartIntent = new Intent(activity, mainActivityClass);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(restartIntent);
        activity.finish();
    }

    /**
     * The service is bound only once; later calls skip binding and reinitialise the existing
     * service with the now-current activity and configuration. On the first bind, initialisation
     * waits for onServiceConnected and uses whichever activity is current at that moment.
     */
    private void bindArchiveService(final PPConfiguration config) {
        Intent intent = new Intent(this, AdvService.class);

        if (boundService == null)
        {
            ServiceConnection connection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {


                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    boundService = ((ServiceBinder)service).getService();

                    // Initialize the service class variables
                    boundService.initialize( PPApplication.this, currentActivity,  config);
                }
            };
            bindService(intent, connection, BIND_AUTO_CREATE);
        }
        else {
            boundService.initialize(this, currentActivity, config);
        }
    }

    /**
     * Delivers the service to every queued listener in order, then empties the queue so none of
     * them gets it twice from this call.
     */
    public void onAdvReady() {
        for (ResultListener listener : pendingActivities) {
            listener.onResult(boundService);
        }
        pendingActivities.clear();
    }

    @Override
    public void onActivityResumed(Activity activity){
        // Only activities that are ResultListeners take part. They get the service at once when it
        // is bound and isLoadingAdv returns true, and are queued for onAdvReady otherwise; an
        // activity resumed twice before then is queued, and later notified, twice.
        if (activity instanceof ResultListener){
            ResultListener listener = (ResultListener)activity;
            if (boundService != null && boundService.isLoadingAdv()){
                listener.onResult(boundService);
            }
            else {
                pendingActivities.add(listener);
            }
        }
     }

    /**
     * True only for two exact Build.MODEL strings.
     */
    public   static boolean isSamsungTablet() {
        final String model = android.os.Build.MODEL;
        return (model.equals("GT-P1000") || model.equals("GT-P1010"));
    }


    public Typeface getFont(String name) {
        return loadTypeface(name, "");
    }

    /**
     * Reads the font file name from the configuration key type, with defaultVal as fallback, and
     * loads it from the assets folder under the home base URL.
     */
    @Override
    public Typeface loadTypeface(String type, String defaultVal) {
        return loadCustomFont("assets/" + PPConfiguration.getInstance().getString(type, defaultVal));
    }

    @Override
    public void onLoaded(PPConfiguration config) {
        // The archive follows archive-type: REMOTE_ARCHIVE creates a RemoteIssuesArchive and
        // LOCAL_ARCHIVE a LocalIssuesArchive. A missing key is printed and leaves the previous
        // archive in place, and the Firebase service is started either way.
        try {
            final ArchiveLocation location = getArchiveType();
            switch (location) {
                case REMOTE_ARCHIVE:
                    archive = new RemoteIssuesArchive(this);
                    break;
                case LOCAL_ARCHIVE:
                    archive = new LocalIssuesArchive(this);
                    break;
            }
        } catch (ConfigKeyNotFoundException e) {
            e.printStackTrace();
        }

        startFirebaseService();
    }

    /**
     * Only the value ralsavia, in any letter case, selects the remote archive; an empty or any
     * other value gives the local one.
     */
    public static ArchiveLocation getArchiveType() throws ConfigKeyNotFoundException {
        ArchiveLocation archLoc = ArchiveLocation.LOCAL_ARCHIVE;
        PPConfiguration config = PPConfiguration.getInstance();

        Assertions.assertNotNull(config);
        String location = config.getString("archive-type");
        // get archive type
        if (!StringUtils.isEmpty(location) && (location.equalsIgnoreCase("ralsavia"))) {
            archLoc = ArchiveLocation.REMOTE_ARCHIVE;
        }
        return archLoc;
    }

    private void startFirebaseService() {

        // Runs only in the viewer bundle. The service URL comes from the Ralsavia shared
        // preferences, defaulting to the empty Uri, and the service is both started and bound so
        // it keeps running apart from this connection.
        if (!isDebug()) return;

        SharedPreferences prefs = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        String firebaseUrl = prefs.getString("firebaseUrl", Uri.EMPTY.toString());
        Intent firebase = new Intent(this, FirebaseService.class);
        firebase.setData(Uri.parse(firebaseUrl));
        startService(firebase);
        bindFirebaseService(firebase);
    }

    private void bindFirebaseService(Intent intent) {
        ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Each ui-toolbar-style value finishes the current reader activity and records its
                // class; the next setCurrentActivity starts that class again, so the activity is
                // rebuilt with the new style. Activities that are not ReaderActivityHost are left
                // alone.
                uiToolbarStyleListener = new FirebaseListenerManager("ui-toolbar-style", PPApplication.this, new FirebaseValueCallback(){

                    @Override
                    public void onValue(Object value) {
                        if (PPApplication.getCurrentActivity() instanceof ReaderActivityHost) {
                            pendingActivityClass = PPApplication.getCurrentActivity().getClass();
                            PPApplication.getCurrentActivity().finish();
                        }
                    }});

                uiToolbarStyleListener.start();
            }
        };

        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void setDisplayType(Context context) {
        PPApplication.displayType = RalsaviaUtilities.getDisplayType(context);
    }

    /**
     * Rejects hosts that are not Applications because static helpers here cast the instance to
     * Context.
     */
    public static void setInstance(ReaderHost instance) {

        if (!(instance instanceof Application)){

            throw new IllegalArgumentException("IPPApplication must extends Application");
        }
        PPApplication.appInstance = instance;
    }

    public static void setMainActivityClass(Class<? extends FragmentActivity> mainActivityClass) {
        PPApplication.mainActivityClass = mainActivityClass;
    }

    public static Class<?> getMainActivityClass(){
        return PPApplication.mainActivityClass;
    }

    public static void setPlaceholderIcon(int resource) {
        placeholderIcon = resource;
    }

    public static int getNotificationIcon() {
        return notificationIcon;
    }

    public static void setNotificationIcon(int resource) {
        notificationIcon = resource;
    }

     /**
      * Picks an effect number from the state pair and hands it to applyActivityTransition. For
      * example, state 2 entered from 1 or 3 gives effect 2 on a phone and 4 on a tablet, and state
      * 1 entered from 0 gives effect 1. Any pair not listed leaves effect 0, which gets the
      * default animations.
      */
     public static void overrideTransitionForState(Activity activity, int previousState, int newState)
     {
         int effect = 0 ;
         boolean isPhone = getDisplayType() == PPApplication.DisplayType.DISPLAY_PHONE;

         switch (newState)
         {
             case 1:
                 if (previousState == 0)
                 {
                     effect = 1;
                 }
                 else if (previousState == 3)
                 {
                     effect = 3;
                 }
                 else if (previousState == 2)
                 {
                     effect = isPhone ? 3 : 5;
                 }
                 break;

             case 2:

                 if ( previousState == 1 || previousState == 3 )
                 {
                     effect = isPhone  ? 2 : 4 ;
                 }
                 break;

             case 3:
                 if ( previousState == 1 )
                 {
                     effect = 2;
                 }
                 else if ( previousState == 2 )
                 {

                     effect =  isPhone  ? 3: 5;
                 }
                 break;

         }

         applyActivityTransition(activity, effect);
     }



     /**
      * Effect 2 and any unlisted value, 0 included, both use the open-translate and close-scale
      * pair set as defaults above the switch.
      */
     public static  void  applyActivityTransition(Activity activity, int effect)
     {
         int inAnimation = R.anim.activity_open_translate;
         int exitAnimation = R.anim.activity_close_scale;
         switch (effect) {
             case 1:
                 inAnimation = R.anim.web_view_fade_in;
                 exitAnimation = R.anim.splashcreen_fade_out;
                 break;
             case 2:
                 inAnimation = R.anim.activity_open_translate;
                 exitAnimation = R.anim.activity_close_scale;
                 break;
             case 3:
                 inAnimation = R.anim.activity_open_scale;
                 exitAnimation = R.anim.activity_close_translate;
                 break;
             case 4:
                 inAnimation = R.anim.activity_open_from_bottom;
                 exitAnimation = R.anim.activity_close_from_bottom;
                 break;

             case 5:
                 inAnimation = R.anim.activity_open_from_top;
                 exitAnimation = R.anim.activity_close_from_top;
                 break;

         }
         activity.overridePendingTransition(inAnimation, exitAnimation);
     }

    /**
     * Always returns null in this class.
     */
    @Override
    public Bitmap loadBitmap(String url){
        return null;
    }

    /**
     * Always false here, so the Stetho branch in onCreate is taken only by a subclass that
     * overrides this method.
     */
    @Override
    public boolean isLandscape() {
        return false;
    }
}
