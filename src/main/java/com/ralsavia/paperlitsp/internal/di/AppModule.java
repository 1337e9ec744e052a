/*
 * Builds the app's dependencies from one SPApplication: each provide method returns the object to
 * use for an interface or class. Three kinds of method appear: ones that construct a new object on
 * every call, ones that return what a getInstance or create method hands back, and ones that take
 * an already-built implementation and return it unchanged under its interface. Some providers need
 * the output of others here, such as the TransactionStore for the transaction cache or the
 * configuration and account list for the reader state, so those must be built first. Factories
 * such as ThemeColorsFactory call these methods and reject a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.FileTransactionStore;
import com.ralsavia.billing.TransactionStore;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.billing.database.TransactionRepository;
import com.ralsavia.folioreader.FolioLoadTask;
import com.ralsavia.folioreader.FolioLoader;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.support.FontProvider;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.service.BillingFileStore;
import com.ralsavia.paperlitcore.storage.StorageManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesLoader;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesTask;
import com.ralsavia.paperlitsp.issues.ContextTask;
import com.ralsavia.paperlitsp.issues.ContextTaskRunner;
import com.ralsavia.paperlitsp.issues.CoverUrlInteractor;
import com.ralsavia.paperlitsp.issues.DetailInteractor;
import com.ralsavia.paperlitsp.issues.DetailInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractor;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueFileInteractor;
import com.ralsavia.paperlitsp.issues.IssueFileInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueLoader;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.issues.IssueListInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueListLoader;
import com.ralsavia.paperlitsp.issues.IssueListLoaderImpl;
import com.ralsavia.reader.model.issue.IssueLoadTask;
import com.ralsavia.paperlitsp.issues.IssueLookupInteractor;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.paperlitsp.issues.PageLoader;
import com.ralsavia.paperlitsp.issues.PageLoaderImpl;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.ProductListInteractorImpl;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractor;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractorImpl;
import com.ralsavia.paperlitsp.internal.liveconfig.LiveConfigBinder;
import com.ralsavia.paperlitsp.internal.liveconfig.ResourceStringProvider;
import com.ralsavia.paperlitsp.internal.liveconfig.ThemeColors;
import com.ralsavia.paperlitsp.internal.navigation.AppNavigator;
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkHandler;
import com.ralsavia.paperlitsp.internal.utils.imageloader.BitmapCache;
import com.ralsavia.paperlitsp.internal.utils.HomeNavigationHandler;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.paperlitsp.internal.utils.IssueUpdateChecker;
import com.ralsavia.paperlitsp.presentation.presenters.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.ReaderSearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplates;
import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAlternatingBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocRightOnlyBinder;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.service.AppService;
import com.ralsavia.paperlitsp.service.AppServiceImpl;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.issues.IssueRefreshInteractor;
import com.ralsavia.paperlitsp.issues.ArchiveReceiver;
import com.ralsavia.paperlitsp.issues.Lifecycle;
import com.ralsavia.paperlitsp.issues.NetworkMonitor;
import com.ralsavia.paperlitsp.issues.BrowserUrlReceiver;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.paperlitsp.toolbar.ToolbarMenuBuilderFactory;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.model.UrlResolver;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.archive.LocalIssuesArchive;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;
import com.ralsavia.reader.model.notes.storage.NotesStore;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.concurrent.executor.ThreadPoolTaskExecutor;
import com.ralsavia.reader.concurrent.executor.WorkerThread;
import com.ralsavia.reader.media.MainThreadExecutor;
import com.ralsavia.reader.util.CoverUrlProvider;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.reader.util.LocalAssetResolver;
import com.ralsavia.reader.util.AssetResolver;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.readers.search.SearchController;
import com.ralsavia.readers.model.TocView;

import ralsavia.com.analytics.AnalyticsManager;

/**
 * Keeps no state but the application and caches nothing itself, so any reuse of an object across
 * calls comes from the getInstance and create methods some providers call.
 */
public class AppModule {
    /**
     * Set once in the constructor; every provider that needs a Context, resources, assets or a
     * system service reads it here.
     */
    private final SPApplication application;

    public AppModule(SPApplication application) {
        this.application = application;
    }

    public SPApplication getApplication() {
        return application;
    }

    /**
     * Providers that use a no-argument constructor, such as NewsstandTemplates here, WorkerThread
     * and the three stores below, give a distinct object on each call.
     */
    public LayoutMetrics providePresenter() {
        return new NewsstandTemplates();
    }

    public WorkerThread provideEditionLoader() {
        return new WorkerThread();
    }

    public UrlResolver provideResourceStringProvider() {
        return new ResourceStringProvider(application);
    }

    public ThemeColorSource provideThemeColors() {
        return new ThemeColors(application);
    }

    /**
     * Returns the application object itself as the Context, while the service, billing and asset
     * providers below pass application.getApplicationContext() instead.
     */
    public Context provideContext() {
        return application;
    }

    public IssueArchive provideDownloadModel() {
        return new LocalIssuesArchive(application);
    }

    public NotificationHelper provideHelper() {
        return new NotificationHelper(application);
    }

    /**
     * LocalBroadcastManager keeps one instance per process, so every call returns the same manager
     * and broadcasts sent through it stay inside this app.
     */
    public LocalBroadcastManager provideLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(application);
    }

    public AnalyticsTracker provideAnalytics() {
        return new AnalyticsManager(application);
    }

    /**
     * ResourceCache.getInstance is given the application object rather than an activity context.
     */
    public ResourceCache provideCacheManager() {
        return ResourceCache.getInstance(application);
    }

    /**
     * Each call builds a new BitmapDrawableLoader over the application's Resources and
     * AssetManager.
     */
    public BitmapDrawableLoader provideAssetResolver() {
        return new BitmapDrawableLoader(application.getResources(), application.getAssets());
    }

    /**
     * Builds the reader state from the default display; the caller supplies an AppConfiguration
     * and an AppAccountList, the types that provideConfiguration and provideDomainSession return.
     */
    public RalsaviaAppState provideReader(AppConfiguration appConfiguration, AppAccountList appAccountList) {
        Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the freshly made DisplayMetrics with the display's size and density; it
        // has to run before create, which would otherwise receive only default zero fields.
        display.getMetrics(displayMetrics);
        return RalsaviaAppState.create(application, displayMetrics, display, appConfiguration, appAccountList);
    }

    /**
     * Two executors are bound: TaskExecutor to the ThreadPoolTaskExecutor instance here and
     * TaskRunner to the MainThreadExecutor instance below, so code gets a different executor
     * depending on which interface it asks for.
     */
    public TaskExecutor provideEditionReader() {
        return ThreadPoolTaskExecutor.getInstance();
    }

    public TaskRunner provideIssueCache() {
        return MainThreadExecutor.getInstance();
    }

    /**
     * The display type is read from RalsaviaUtilities each time this runs and passed with the
     * application into a new AppConfiguration.
     */
    public AppConfiguration provideConfiguration() {
        return new AppConfiguration(application, RalsaviaUtilities.getDisplayType(application));
    }

    public AuthInfo provideDomainService() {
        return AuthInfo.getInstance(application);
    }

    public AppAccountList provideDomainSession() {
        return AppAccountList.getInstance(application);
    }

    public FavoriteStore provideContentModel() {
        return new FavoriteStore();
    }

    public HighlightStore provideHighlightStore() {
        return new HighlightStore();
    }

    public NotesStore provideNotesStore() {
        return new NotesStore();
    }

    public ConfigurationView provideConfigurationProvider() {
        return new LiveConfigBinder(application);
    }

    /**
     * Needs the TransactionStore that provideBillingGateway obtains from FileTransactionStore, so
     * that store must exist before the cache is requested from TransactionCache.getInstance.
     */
    TransactionCache provideBillingService(TransactionStore transactionStore) {
        return TransactionCache.getInstance(transactionStore);
    }

    AppService provideAppService() {
        return new AppServiceImpl(application.getApplicationContext());
    }

    TransactionRepository provideBillingClient() {
        return TransactionRepository.getInstance(application.getApplicationContext());
    }

    TransactionStore provideBillingGateway() {
        return FileTransactionStore.getInstance(application.getApplicationContext());
    }

    LayoutHelper provideLayoutHelper() {
        return LayoutHelper.getInstance();
    }

    MessageBanner provideMessageBanner() {
        return MessageBanner.getInstance();
    }

    FontProvider provideLicenseService() {
        return FontProvider.getInstance(application);
    }

    FolioLoader provideFolioReader() {
        return new FolioLoadTask();
    }

    public TransactionRedeemer provideMainView() {
        return new TransactionRedeemer();
    }

    public LinkHandler provideReaderListener() {
        return new DeepLinkHandler();
    }

    /**
     * HomeContract is bound to whatever HomePresenter.getInstance returns, whereas IssuePresenter
     * and SearchPresenter below are constructed anew on each call.
     */
    HomeContract provideStateManager() {
        return HomePresenter.getInstance();
    }

    IssuePresenter provideModelViewPresenter() {
        return new IssuePresenter();
    }

    /**
     * Pairs the application with the IssueActions that provideIssueActions maps to AppNavigator;
     * each call creates a new handler.
     */
    public IssueActionHandler provideIssueActionHandler(IssueActions actions) {
        return new IssueActionHandler(application, actions);
    }

    UrlPpbtBroadcastReceiver provideReceiver() {
        return new BrowserUrlReceiver();
    }

    MenuBuilderFactory provideTaskRunner() {
        return new ToolbarMenuBuilderFactory();
    }

    SearchPresenter provideUiPresenter() {
        return new SearchPresenter();
    }

    /**
     * Chooses the table-of-contents row binder from the is_phone boolean resource, resolved for
     * the current device configuration: true gives a TocRightOnlyBinder, false a
     * TocAlternatingBinder. The resource is read on every call, so a configuration with a
     * different value gives the other binder.
     */
    TocElementBinder provideAdapter() {
        return application.getResources().getBoolean(R.bool.is_phone) ?
                new TocRightOnlyBinder() :
                new TocAlternatingBinder();
    }

    TocView provideTocDialog() {
        return new SPTableOfContentsDialogFragment();
    }

    CoverUrlSource provideUtilities() {
        return CoverUrlProvider.create();
    }

    /**
     * Needs an IssueRepository, which provideIssueRepository maps to PublicationRepository;
     * StorageManager.getInstance receives it together with the application.
     */
    StorageManager provideDownloadManager(IssueRepository issueRepository) {
        return StorageManager.getInstance(application, issueRepository);
    }

    BillingFileStore provideService() {
        return BillingFileStore.getInstance(application);
    }

    /**
     * Takes the BillingFileStore from provideService, so that store is obtained before the
     * receiver.
     */
    PurchaseUpdateReceiver providePurchaseUpdateReceiver(BillingFileStore billingFileStore) {
        return PurchaseUpdateReceiver.getInstance(application, billingFileStore);
    }

    ArchiveReceiver provideDataStore() {
        return ArchiveReceiver.getInstance();
    }

    IssueStateUpdater provideDataSource() {
        return IssueStateUpdater.getInstance();
    }

    AssetResolver provideLocalStorage() {
        return new LocalAssetResolver(application.getApplicationContext());
    }

    /**
     * From here down, every method except provideSettingsRepository builds nothing: it takes an
     * implementation the caller has already made and returns it unchanged as the interface, so
     * that implementation and its own dependencies must be available wherever these methods are
     * called.
     */
    public RalsaviaApi provideApiClient(RalsaviaApiClient injectedClient) {
        return injectedClient;
    }

    IssueRepository provideIssueRepository(PublicationRepository issueService) {
        return issueService;
    }

    public IssueDetailInteractor provideBillingReceipt(IssueDetailInteractorImpl issueInteractor) {
        return issueInteractor;
    }

    DetailInteractor provideFirstBillingResult(DetailInteractorImpl detailInteractor) {
        return detailInteractor;
    }

    IssueListInteractor provideBillingOrder(IssueListInteractorImpl issueListInteractor) {
        return issueListInteractor;
    }

    SubscriptionInteractor provideBillingResult(SubscriptionInteractorImpl subscriptionInteractor) {
        return subscriptionInteractor;
    }

    IssueListLoader provideBillingSession(IssueListLoaderImpl issueListLoader) {
        return issueListLoader;
    }

    IssueFileInteractor provideBillingEvent(IssueFileInteractorImpl issueFileInteractor) {
        return issueFileInteractor;
    }

    public PageLoader provideBillingToken(PageLoaderImpl pageLoader) {
        return pageLoader;
    }

    ProductListInteractor provideBillingStatus(ProductListInteractorImpl productListInteractor) {
        return productListInteractor;
    }

    ContextTask provideBillingRecord(ContextTaskRunner contextTaskRunner) {
        return contextTaskRunner;
    }

    IssueLookupInteractor provideBillingInventory(CoverUrlInteractor coverUrlInteractor) {
        return coverUrlInteractor;
    }

    ArchivedIssuesLoader provideBillingTask(ArchivedIssuesTask archedIssuesTask) {
        return archedIssuesTask;
    }

    IssueTask provideIssueTask(IssueLoadTask repository) {
        return repository;
    }

    /**
     * The parameter type is written out in full because the imported IssuePresenter is the
     * presentation-layer class returned by provideModelViewPresenter; this binding uses the class
     * of that name in the issues package.
     */
    IssueLoader provideIssueInteractor(com.ralsavia.paperlitsp.issues.IssuePresenter issueInteractor) {
        return issueInteractor;
    }

    public IssueActionListener provideUtilsProvider(IssueUpdateChecker issueUpdateChecker) {
        return issueUpdateChecker;
    }

    NavigationHandler provideNavigationHandler(HomeNavigationHandler homeNavigationHandler) {
        return homeNavigationHandler;
    }

    IssueActions provideIssueActions(AppNavigator appNavigator) {
        return appNavigator;
    }

    public IssueTask provideIssueProvider(IssueLoadTask issueProvider) {
        return issueProvider;
    }

    /**
     * Binds the imageloader.ImageLoader imported at the top to BitmapCache; it is a different
     * interface from the reader model ImageLoader in provideContentSource.
     */
    ImageLoader provideUtilsAdapter(BitmapCache bitmapCache) {
        return bitmapCache;
    }

    SearchController provideSearchController(ReaderSearchPresenter searchPresenter) {
        return searchPresenter;
    }

    IssueRefreshCallbackRegistry provideBillingPurchase(IssueRefreshInteractor issueRefreshInteractor) {
        return issueRefreshInteractor;
    }

    /**
     * The only method in this tail that constructs its object: a new NetworkMonitor over the
     * application, exposed as Lifecycle.
     */
    Lifecycle provideSettingsRepository() {
        return new NetworkMonitor(application);
    }

    /**
     * The parameter type matches provideApiClient: a RalsaviaApiClient, here returned as the
     * reader model's ImageLoader, which is written out in full to keep it apart from the
     * imageloader.ImageLoader bound in provideUtilsAdapter.
     */
    com.ralsavia.reader.model.ImageLoader provideContentSource(RalsaviaApiClient ralsaviaApiClient) {
        return ralsaviaApiClient;
    }
}
