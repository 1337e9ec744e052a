/*
 * Starts up the app's reader host. onCreate sets static display settings on PPApplication, gives
 * non-main processes their own WebView data directory, builds the dependency graph and chooses the
 * issue archive once the configuration is loaded. It then starts crash reporting, push
 * registration and purchase synchronization. The package-private dependency fields are assigned
 * from outside through SPApplicationSetters; most ReaderHost overrides simply delegate to them,
 * and onCreate reaches them only after initDependencies has run. The ad service is bound lazily
 * from detachActivity and handed to resumed activities that implement ResultListener.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.webkit.WebView;

import com.ralsavia.billing.BillingDispatcher;
import com.ralsavia.folioreader.FolioEventDispatcher;
import com.ralsavia.hpubreader.DispatcherHolder;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.utils.CrashReporter;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.support.FontProvider;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizer;
import com.ralsavia.paperlitsp.drawable.PushNotificationManager;
import com.ralsavia.paperlitsp.internal.SessionLifecycleCallbacks;
import com.ralsavia.paperlitsp.internal.di.AppModule;
import com.ralsavia.paperlitsp.internal.injection.AnalyticsComponent;
import com.ralsavia.paperlitsp.internal.injection.AnalyticsInjector;
import com.ralsavia.paperlitsp.internal.injection.AppComponentImpl;
import com.ralsavia.paperlitsp.internal.injection.AppComponent;
import com.ralsavia.paperlitsp.internal.injection.BillingComponent;
import com.ralsavia.paperlitsp.internal.injection.BillingInjector;
import com.ralsavia.paperlitsp.internal.injection.FolioReaderComponent;
import com.ralsavia.paperlitsp.internal.injection.FolioReaderInjector;
import com.ralsavia.paperlitsp.internal.injection.HpubInjector;
import com.ralsavia.paperlitsp.internal.injection.HpubReaderComponent;
import com.ralsavia.paperlitsp.internal.injection.PdfInjector;
import com.ralsavia.paperlitsp.internal.injection.PdfReaderComponent;
import com.ralsavia.paperlitsp.internal.injection.ReaderInjector;
import com.ralsavia.paperlitsp.internal.injection.ReadersComponent;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.advertising.ServiceBinder;
import com.ralsavia.reader.advertising.service.AdvService;
import com.ralsavia.reader.advertising.service.AdvServiceContract;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.exception.ConfigKeyNotFoundException;
import com.ralsavia.reader.model.LoadCallback;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.archive.ArchiveLocation;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;
import com.ralsavia.reader.model.notes.storage.NotesStore;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.pagerects.PageRectList;
import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;
import com.ralsavia.reader.pdf.PdfInjectorHolder;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.HttpSender;

import ralsavia.com.analytics.AnalyticsDispatcher;

/**
 * The annotation leaves formUri empty; initAcra supplies the real form URI at runtime from a
 * string resource and the package name.
 */
@ReportsCrashes(formUri = "", reportType = HttpSender.Type.JSON)
public class SPApplication extends BaseApplication {

    /**
     * Package-private rather than private, so SPApplicationSetters in the same package can assign
     * them. Each stays null until assigned, and onCreate reads configuration,
     * pushNotificationManager and appState only after initDependencies.
     */
    RalsaviaAppState appState;
    ResourceCache fileLoader;
    FavoriteStore favoriteStore;
    HighlightStore highlightStore;
    NotesStore notesStore;
    /**
     * Can be replaced at runtime by the archive chosen in onCreate, so getIssueArchive returns
     * whichever assignment came last.
     */
    IssueArchive issueArchive;
    NotificationHelper notificationHelper;
    AppConfiguration configuration;
    IssueTask issueRepository;
    IssueActionListener issueActionListener;
    ImageLoader imageLoader;
    AuthInfo authSession;
    AnalyticsTracker analyticsTracker;
    FontProvider fontProvider;
    PushNotificationManager pushNotificationManager;

    /**
     * Backs setIssue and getCurrentIssue in this class in place of BaseApplication's own field,
     * which these overrides leave untouched.
     */
    private PPIssue ppIssue;
    /**
     * Null until the first service connection; once set it is reused, and onServiceDisconnected
     * does not clear it.
     */
    private AdvServiceContract advService;

    @Override
    public void onCreate() {
        // These static settings are made before super.onCreate and before any other startup step,
        // so code run later in startup already sees the splash activity and the icons.
        PPApplication.setMainActivityClass(SPSplashScreenActivity.class);
        PPApplication.setPlaceholderIcon(R.drawable.sp_splash);
        PPApplication.setNotificationIcon(R.mipmap.sp_icon);

        // Runs BaseApplication.onCreate, which records the static instance; the steps below run
        // whatever that call does.
        super.onCreate();
        // Secondary processes need their own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android 9, a WebView data directory cannot be shared across processes, and the
            // suffix must be set before the first WebView is created in this process. The main
            // process, whose name equals the package name, keeps the default directory.
            String processName = getCurrentProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        Logger.setEnabled(false);

        // PPApplication is pointed at this instance before the dependency graph is built.
        PPApplication.setInstance(this);
        PPApplication.setDisplayType(this);

        initCoreLibrary();
        // Must come before the archive callback and the init steps below, which read the injected
        // fields.
        initDependencies();
        // the archive the legacy settings choose (as PPApplication.onLoaded): those the configuration loaded, or the first to load later
        LoadCallback chooseArchive = config -> {
            try {
                if (PPApplication.getArchiveType() == ArchiveLocation.REMOTE_ARCHIVE) {
                    issueArchive = new RemoteIssuesArchive(this);
                }
            } catch (ConfigKeyNotFoundException e) {
                e.printStackTrace();
            }
        };
        PPConfiguration.getInstance().addListener(chooseArchive);
        if (PPConfiguration.getInstance().isLoaded()) {
            chooseArchive.onLoaded(PPConfiguration.getInstance());
        }

        // initAppCenter reads configuration.getProjectId, so it depends on initDependencies having
        // run.
        initAppCenter();
        initAcra();

        initContentStore();

        String bundleId = getResources().getString(R.string.ralsavia_bundle_id);
        // Throws an AssertionError and ends startup when the bundle id string resource is empty;
        // appState then receives the checked value.
        org.junit.Assert.assertFalse("App cannot start without a valid Ralsavia bundle Id",
                StringUtils.isEmpty(bundleId));
        appState.setBundleId(bundleId);

        // Registered only after the bundle id check, so activity callbacks start only once startup
        // has passed it.
        this.registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks());

        // Started last, after the dependencies, crash reporting and the bundle id are in place.
        new PurchaseSynchronizer().synchronizePurchases();
    }

    /**
     * Finds this process's name by matching android.os.Process.myPid against the running app
     * processes. Returns null when the context or the ActivityManager is null, or when no entry
     * matches.
     */
    private String getCurrentProcessName(Context pContext) {
        if (pContext == null) {
            return null;
        }
        ActivityManager mngr = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (mngr == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> lInfos =
                mngr.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info : lInfos) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }


    private void initContentStore() {
        // pushNotificationManager is an injected field, so this call works only after
        // initDependencies.
        pushNotificationManager.register();
    }

    private void initAppCenter() {
        String appCenterKey = getResources().getString(R.string.app_center_key);

        // The project id from configuration is passed to CrashReporter in its version position.
        String version = configuration.getProjectId();

        CrashReporter.Companion.init(this, version, appCenterKey);
    }

    // ACRA as declared above, reporting to the crash endpoint of the settings (as PPApplication does)
    private void initAcra() {
        // The endpoint and the package name are joined with no separator, so the resource must
        // already end with the separator the server expects. An empty resource leaves ACRA
        // uninitialized, and a configuration error is only printed.
        String acraEndPoint = getString(R.string.birdflight_url);
        if (!StringUtils.isEmpty(acraEndPoint)) {
            try {
                ACRA.init(this, new ConfigurationBuilder(this).setFormUri(acraEndPoint + getPackageName()).build());
            } catch (ACRAConfigurationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Logged after BaseApplication's call, which skips the framework handler in the A4S
        // process but still returns normally.
        Logger.debug("onLowMemory called");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("onTrimMemory called. Level: " + level);
    }

    private void initCoreLibrary() {
        DeviceIdManager.init(this);
    }


    /**
     * Builds the dependency graph and injects this application.
     */
    private void initDependencies() {
        //Set ApplicationComponent
        AppComponent appComponent = createComponent();
        // Published before injectApplication, so the component can already be reached through
        // ComponentInjector by the time this application is injected.
        ComponentInjector.setComponent(appComponent);
        appComponent.injectApplication(this);
    }

    @Override
    public FavoriteList getFavorites() {
        // Each favorites, highlights and notes getter calls load on its store every time; nothing
        // is cached here.
        return favoriteStore.load();
    }

    @Override
    public FavoriteList getFavorites(List<String> ids, List<String> otherIds) {
        return favoriteStore.load(ids, otherIds);
    }

    @Override
    public PageRectList getHighlights() {
        return highlightStore.load();
    }

    @Override
    public NoteList getNotes() {
        return notesStore.load();
    }

    @Override
    public boolean isDebug() {
        return configuration.isPlatformEnabled();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        analyticsTracker.trackActivityPaused(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        analyticsTracker.trackActivityDestroyed(activity);
    }

    // the ad service, bound when the app comes to the front (as PPApplication.bindArchiveService)
    @Override
    public void detachActivity(Activity activity) {
        super.detachActivity(activity);
        if (advService != null) {
            // When the service is already bound, it is re-initialized with the activity passed in
            // and no new binding is made.
            advService.initialize(this, activity, PPConfiguration.getInstance());
            return;
        }
        // The connection completes asynchronously, so onServiceConnected initializes with
        // PPApplication.getCurrentActivity rather than the activity passed here, which may no
        // longer be current.
        bindService(new Intent(this, AdvService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                advService = ((ServiceBinder) service).getService();
                advService.initialize(SPApplication.this, PPApplication.getCurrentActivity(), PPConfiguration.getInstance());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }

    // a reader gets the bound ad service (as PPApplication.onActivityResumed)
    @Override
    public void onActivityResumed(Activity activity) {
        // Only activities implementing ResultListener receive the service, and only while it
        // reports an ad is loading; otherwise a resume does nothing here.
        if (activity instanceof ResultListener && advService != null && advService.isLoadingAdv()) {
            ((ResultListener) activity).onResult(advService);
        }
    }

    @Override
    public void trackEvent(String screenName) {
        analyticsTracker.trackLinkEvent(screenName);
    }

    @Override
    public void saveIssueInfo(PPIssue issue, String firstArg, String secondArg,
                              String thirdArg) {
        // Opening content is recorded as an analytics event, with the three strings passed through
        // unchanged.
        analyticsTracker.trackContentOpened(issue, firstArg, secondArg, thirdArg);
    }

    @Override
    public IssueArchive getIssueArchive() {
        return issueArchive;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Calls BaseApplication's version, which installs MultiDex after attaching the base
        // context.
        super.attachBaseContext(base);
    }


    @Override
    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    public AppComponent createComponent() {
        AppModule appModule = new AppModule(this);
        // The root AppComponent comes from AppModule, and every sub-component below is built with
        // it as its dependency.
        AppComponent appComponent = AppComponentImpl
                .builder()
                .appModule(appModule)
                .build();

        HpubReaderComponent hpubReaderComponent = HpubInjector
                .builder()
                .setDependencies(appComponent)
                .build();

        BillingComponent billingComponent = BillingInjector
                .builder()
                .setDependencies(appComponent)
                .build();

        AnalyticsComponent analyticsComponent = AnalyticsInjector
                .builder()
                .setDependencies(appComponent)
                .build();

        ReadersComponent readersComponent = ReaderInjector
                .builder()
                .setDependencies(appComponent)
                .build();

        PdfReaderComponent pdfReaderComponent = PdfInjector
                .builder()
                .setDependencies(appComponent)
                .build();

        FolioReaderComponent folioReaderComponent = FolioReaderInjector
                .builder()
                .setDependencies(appComponent)
                .build();

        // Each sub-component is stored in a static holder owned by its module, so the readers,
        // billing and analytics code reach their injector through that holder rather than through
        // the application.
        DispatcherHolder.setDispatcher(hpubReaderComponent);
        BillingDispatcher.setCallback(billingComponent);
        AnalyticsDispatcher.setComponent(analyticsComponent);
        com.ralsavia.readers.ReaderInjector.setInjector(readersComponent);
        PdfInjectorHolder.setInjector(pdfReaderComponent);
        FolioEventDispatcher.setListener(folioReaderComponent);

        // The module's cache manager is passed to visit only after all the holders are set.
        appComponent.visit(appModule.provideCacheManager());

        return appComponent;
    }

    @Override
    public void setIssue(PPIssue issue) {
        ppIssue = issue;
    }

    @Override
    public PPIssue getCurrentIssue() {
        return ppIssue;
    }

    @Override
    public Bitmap loadBitmap(String url) {
        // openImageConnection is passed as the connection factory, so each image request the
        // loader makes goes through it and picks up the auth header.
        return imageLoader.loadBitmap(url, 0, 0, this::openImageConnection);
    }

    private HttpURLConnection openImageConnection(String urlString) throws IOException {
        HttpURLConnection connection = new HttpConnectionFactory().openConnection(urlString);

        // Add auth token if available
        if (!StringUtils.isEmpty(authSession.getAuthToken())) {
            Logger.debug("Api request image: " + urlString);
            connection.setRequestProperty("Authorization", "Bearer " + authSession.getAuthToken());
        }
        return connection;
    }

    @Override
    public Typeface loadTypeface(int id) {
        // Fonts are looked up by id in the injected FontProvider; the String and File overloads
        // keep BaseApplication's defaults.
        return fontProvider.getTypeface(id);
    }

    @Override
    public void reload() {

    }

}
