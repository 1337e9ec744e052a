/*
 * Builds the app's object graph from one AppModule and hands out its pieces in three ways: field
 * injection into objects created elsewhere, through the inject and visit methods that call static
 * setter classes; accessor methods such as getApiClient(); and Provider objects passed into other
 * providers. The constructor runs initialize() once, which assigns every Provider field in
 * dependency order without calling get() on any of them. Bindings wrapped in DoubleCheck build
 * their object on the first get() and return that same object for the life of this component. The
 * other bindings are not cached here, so each get() goes back to their factory, lambda or
 * constructor. Each public entry point delegates to a private method that sets the target's fields
 * in a fixed order and returns the same instance. Builder must receive an AppModule before
 * build().
 */
package com.ralsavia.paperlitsp.internal.injection;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralsavia.billing.TransactionStore;
import com.ralsavia.billing.database.TransactionRepository;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.folioreader.FolioLoader;
import com.ralsavia.paperlitcore.NewsstandWebInterface;
import com.ralsavia.paperlitcore.api.ApiFactory;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationManagerFactory;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.service.BillingFileStore;
import com.ralsavia.paperlitcore.storage.StorageManager;
import com.ralsavia.paperlitcore.support.FontProvider;
import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitcore.ui.web.HandlerInjector;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.SPApplicationSetters;
import com.ralsavia.paperlitsp.bitmap.task.BitmapTaskQueue;
import com.ralsavia.paperlitsp.bitmap.task.BitmapTaskQueueFactory;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.data.repository.RepositoryFactory;
import com.ralsavia.paperlitsp.drawable.ApiUrlLoader;
import com.ralsavia.paperlitsp.drawable.ApiUrlLoaderInjector;
import com.ralsavia.paperlitsp.drawable.DrawableDownloader;
import com.ralsavia.paperlitsp.drawable.IssueDownloader;
import com.ralsavia.paperlitsp.drawable.IssueDownloaderInjector;
import com.ralsavia.paperlitsp.drawable.PresenterFieldInjector;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizer;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizerInjector;
import com.ralsavia.paperlitsp.drawable.PushNotificationManager;
import com.ralsavia.paperlitsp.drawable.PushNotificationManagerFactory;
import com.ralsavia.paperlitsp.internal.DeepLinkHandler;
import com.ralsavia.paperlitsp.internal.DeepLinkHandlerFactory;
import com.ralsavia.paperlitsp.internal.SessionLifecycleCallbacks;
import com.ralsavia.paperlitsp.internal.SessionLifecycleInjector;
import com.ralsavia.paperlitsp.internal.command.ActionFieldInjector;
import com.ralsavia.paperlitsp.internal.command.ActivityNavigationCommand;
import com.ralsavia.paperlitsp.internal.command.ActivityNavigationInjector;
import com.ralsavia.paperlitsp.internal.command.ApiCommand;
import com.ralsavia.paperlitsp.internal.command.ApiCommandInjector;
import com.ralsavia.paperlitsp.internal.command.BaseCommandInjector;
import com.ralsavia.paperlitsp.internal.command.ChannelSelectCommand;
import com.ralsavia.paperlitsp.internal.command.ChannelSelectInjector;
import com.ralsavia.paperlitsp.internal.command.ConfigOpenCommand;
import com.ralsavia.paperlitsp.internal.command.ConfigOpenInjector;
import com.ralsavia.paperlitsp.internal.command.CouponInjector;
import com.ralsavia.paperlitsp.internal.command.IssueCommand;
import com.ralsavia.paperlitsp.internal.command.IssueCommandInjector;
import com.ralsavia.paperlitsp.internal.command.LoginCommandInjector;
import com.ralsavia.paperlitsp.internal.command.NavigatorInjector;
import com.ralsavia.paperlitsp.internal.command.NavigatorRefreshCommand;
import com.ralsavia.paperlitsp.internal.command.NavigatorRefreshInjector;
import com.ralsavia.paperlitsp.internal.command.NewsstandCommand;
import com.ralsavia.paperlitsp.internal.command.NewsstandCommandInjector;
import com.ralsavia.paperlitsp.internal.command.OpenAboutAction;
import com.ralsavia.paperlitsp.internal.command.OpenBrowseCommand;
import com.ralsavia.paperlitsp.internal.command.OpenBrowseInjector;
import com.ralsavia.paperlitsp.internal.command.OpenLatestIssueCommand;
import com.ralsavia.paperlitsp.internal.command.OpenLibraryAction;
import com.ralsavia.paperlitsp.internal.command.OpenLibraryActionInjector;
import com.ralsavia.paperlitsp.internal.command.OpenRalsaviaFeedCommand;
import com.ralsavia.paperlitsp.internal.command.OpenSearchAction;
import com.ralsavia.paperlitsp.internal.command.OpenSearchActionInjector;
import com.ralsavia.paperlitsp.internal.command.OpenSectionCommand;
import com.ralsavia.paperlitsp.internal.command.OpenSectionInjector;
import com.ralsavia.paperlitsp.internal.command.OpenSettingsAction;
import com.ralsavia.paperlitsp.internal.command.OpenSettingsActionInjector;
import com.ralsavia.paperlitsp.internal.command.PublicationListAction;
import com.ralsavia.paperlitsp.internal.command.PublicationListActionInjector;
import com.ralsavia.paperlitsp.internal.command.ReadIssueAction;
import com.ralsavia.paperlitsp.internal.command.ReadIssueActionInjector;
import com.ralsavia.paperlitsp.internal.command.RedeemCouponCommand;
import com.ralsavia.paperlitsp.internal.command.RedeemCouponInjector;
import com.ralsavia.paperlitsp.internal.command.RestorePurchaseCommand;
import com.ralsavia.paperlitsp.internal.command.ReturnHomeCommand;
import com.ralsavia.paperlitsp.internal.command.ReturnHomeInjector;
import com.ralsavia.paperlitsp.internal.command.ShowNavigatorAction;
import com.ralsavia.paperlitsp.internal.command.ShowNavigatorActionInjector;
import com.ralsavia.paperlitsp.internal.command.ShowPublicationsAction;
import com.ralsavia.paperlitsp.internal.command.ShowPublicationsActionInjector;
import com.ralsavia.paperlitsp.internal.command.SsoLoginCommand;
import com.ralsavia.paperlitsp.internal.command.TrackEventCommand;
import com.ralsavia.paperlitsp.internal.command.TrackEventCommandInjector;
import com.ralsavia.paperlitsp.internal.command.UpdateDpmTokenCommand;
import com.ralsavia.paperlitsp.internal.command.UpdateDpmTokenCommandInjector;
import com.ralsavia.paperlitsp.internal.di.AdapterFactory;
import com.ralsavia.paperlitsp.internal.di.AnalyticsFactory;
import com.ralsavia.paperlitsp.internal.di.ApiClientFactory;
import com.ralsavia.paperlitsp.internal.di.AppModule;
import com.ralsavia.paperlitsp.internal.di.ApplicationFactory;
import com.ralsavia.paperlitsp.internal.di.AssetResolverFactory;
import com.ralsavia.paperlitsp.internal.di.BillingAccountFactory;
import com.ralsavia.paperlitsp.internal.di.BillingFactory;
import com.ralsavia.paperlitsp.internal.di.BillingServiceFactory;
import com.ralsavia.paperlitsp.internal.di.CacheManagerFactory;
import com.ralsavia.paperlitsp.internal.di.ConfigurationFactory;
import com.ralsavia.paperlitsp.internal.di.AppConfigurationFactory;
import com.ralsavia.paperlitsp.internal.di.ContentFactory;
import com.ralsavia.paperlitsp.internal.di.ContentModelFactory;
import com.ralsavia.paperlitsp.internal.di.ContextProvider;
import com.ralsavia.paperlitsp.internal.di.CoreCacheFactory;
import com.ralsavia.paperlitsp.internal.di.CoreConfigProvider;
import com.ralsavia.paperlitsp.internal.di.CoreStorageFactory;
import com.ralsavia.paperlitsp.internal.di.DataFactory;
import com.ralsavia.paperlitsp.internal.di.DataSourceFactory;
import com.ralsavia.paperlitsp.internal.di.DomainFactory;
import com.ralsavia.paperlitsp.internal.di.DomainUseCaseFactory;
import com.ralsavia.paperlitsp.internal.di.FolioReaderProvider;
import com.ralsavia.paperlitsp.internal.di.HelperFactory;
import com.ralsavia.paperlitsp.internal.di.HighlightStoreFactory;
import com.ralsavia.paperlitsp.internal.di.IssueArchiveFactory;
import com.ralsavia.paperlitsp.internal.di.IssueFactory;
import com.ralsavia.paperlitsp.internal.di.LayoutHelperFactory;
import com.ralsavia.paperlitsp.internal.di.LocalBroadcastManagerFactory;
import com.ralsavia.paperlitsp.internal.di.MessageBannerFactory;
import com.ralsavia.paperlitsp.internal.di.ModelCacheProvider;
import com.ralsavia.paperlitsp.internal.di.ModelEntityProvider;
import com.ralsavia.paperlitsp.internal.di.ModelFactory;
import com.ralsavia.paperlitsp.internal.di.ModelFilterProvider;
import com.ralsavia.paperlitsp.internal.di.ModelHolderProvider;
import com.ralsavia.paperlitsp.internal.di.ModelKeyProvider;
import com.ralsavia.paperlitsp.internal.di.ModelLoaderProvider;
import com.ralsavia.paperlitsp.internal.di.ModelMapperProvider;
import com.ralsavia.paperlitsp.internal.di.ModelReaderProvider;
import com.ralsavia.paperlitsp.internal.di.ModelSorterProvider;
import com.ralsavia.paperlitsp.internal.di.ModelStoreProvider;
import com.ralsavia.paperlitsp.internal.di.ModelSyncProvider;
import com.ralsavia.paperlitsp.internal.di.ModelWriterProvider;
import com.ralsavia.paperlitsp.internal.di.NotesStoreFactory;
import com.ralsavia.paperlitsp.internal.di.PresentationViewFactory;
import com.ralsavia.paperlitsp.internal.di.PresenterFactory;
import com.ralsavia.paperlitsp.internal.di.PresenterProvider;
import com.ralsavia.paperlitsp.internal.di.RalsaviaDataFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderDependencyFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderDisplayProvider;
import com.ralsavia.paperlitsp.internal.di.ReaderFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderGatewayFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderHandlerFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderRepositoryFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderStateFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderUtilFactory;
import com.ralsavia.paperlitsp.internal.di.ReaderUtilProvider;
import com.ralsavia.paperlitsp.internal.di.ReadersFactory;
import com.ralsavia.paperlitsp.internal.di.ReceiverFactory;
import com.ralsavia.paperlitsp.internal.di.ResourceHelperFactory;
import com.ralsavia.paperlitsp.internal.di.ResourceStringProviderFactory;
import com.ralsavia.paperlitsp.internal.di.SearchServiceFactory;
import com.ralsavia.paperlitsp.internal.di.ServiceDataProvider;
import com.ralsavia.paperlitsp.internal.di.ServiceFactory;
import com.ralsavia.paperlitsp.internal.di.StateManagerFactory;
import com.ralsavia.paperlitsp.internal.di.ThemeColorsFactory;
import com.ralsavia.paperlitsp.internal.di.UtilityProvider;
import com.ralsavia.paperlitsp.internal.di.UtilsHelperFactory;
import com.ralsavia.paperlitsp.internal.di.ViewControllerFactory;
import com.ralsavia.paperlitsp.internal.di.ViewPresenterProvider;
import com.ralsavia.paperlitsp.internal.navigation.AppNavigator;
import com.ralsavia.paperlitsp.internal.navigation.AppNavigatorFactory;
import com.ralsavia.paperlitsp.internal.utils.BillingServiceConnector;
import com.ralsavia.paperlitsp.internal.utils.BillingServiceConnectorInjector;
import com.ralsavia.paperlitsp.internal.utils.HomeNavigationHandler;
import com.ralsavia.paperlitsp.internal.utils.HomeNavigationHandlerFactory;
import com.ralsavia.paperlitsp.internal.utils.IssueUpdateChecker;
import com.ralsavia.paperlitsp.internal.utils.IssueUpdateCheckerFactory;
import com.ralsavia.paperlitsp.internal.utils.IssueUpdateCheckerInjector;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.paperlitsp.internal.utils.PurchaseCheckerInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.BitmapCache;
import com.ralsavia.paperlitsp.internal.utils.imageloader.BitmapCacheFactory;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesInteractorImpl;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesLoader;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesTask;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesTaskFactory;
import com.ralsavia.paperlitsp.issues.ContextTask;
import com.ralsavia.paperlitsp.issues.ContextTaskRunner;
import com.ralsavia.paperlitsp.issues.ContextTaskRunnerFactory;
import com.ralsavia.paperlitsp.issues.CoverUrlInteractorFactory;
import com.ralsavia.paperlitsp.issues.DetailInteractor;
import com.ralsavia.paperlitsp.issues.DetailInteractorFactory;
import com.ralsavia.paperlitsp.issues.DetailInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractor;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueDetailInteractorImplFactory;
import com.ralsavia.paperlitsp.issues.IssueFileInteractor;
import com.ralsavia.paperlitsp.issues.IssueFileInteractorFactory;
import com.ralsavia.paperlitsp.issues.IssueFileInteractorImpl;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.issues.IssueListInteractorImplFactory;
import com.ralsavia.paperlitsp.issues.IssueListLoader;
import com.ralsavia.paperlitsp.issues.IssueListLoaderImpl;
import com.ralsavia.paperlitsp.issues.IssueLoader;
import com.ralsavia.paperlitsp.issues.IssueLookupInteractor;
import com.ralsavia.paperlitsp.issues.IssuePresenterFactory;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.issues.IssueRefreshInteractor;
import com.ralsavia.paperlitsp.issues.IssueRefreshInteractorFactory;
import com.ralsavia.paperlitsp.issues.PageLoader;
import com.ralsavia.paperlitsp.issues.PageLoaderImpl;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.ProductListInteractorFactory;
import com.ralsavia.paperlitsp.issues.ProductListInteractorImpl;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractor;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractorFactory;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractorImpl;
import com.ralsavia.paperlitsp.issues.ArchiveReceiver;
import com.ralsavia.paperlitsp.issues.ArchiveReceiverBinder;
import com.ralsavia.paperlitsp.issues.ConnectivityObserver;
import com.ralsavia.paperlitsp.issues.ConnectivityObserverFactory;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.IssueStateUpdaterInjector;
import com.ralsavia.paperlitsp.issues.Lifecycle;
import com.ralsavia.paperlitsp.issues.NetworkMonitor;
import com.ralsavia.paperlitsp.issues.NetworkMonitorBinder;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacksFactory;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcherFactory;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelEnricher;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelEnricherFactory;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapperFactory;
import com.ralsavia.paperlitsp.presentation.mapper.SearchIssueFetcher;
import com.ralsavia.paperlitsp.presentation.mapper.SearchIssueFetcherFactory;
import com.ralsavia.paperlitsp.presentation.mapper.TableOfContentsMapper;
import com.ralsavia.paperlitsp.presentation.mapper.TableOfContentsMapperFactory;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountCheckerFactory;
import com.ralsavia.paperlitsp.presentation.presenters.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.ContactFormPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.ContactFormPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.HelperViewPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenters.IssueContentsPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssueContentsPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssueOptionsPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenters.ListenerPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.MenuPresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenters.PaywallPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.PaywallPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.ReaderPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.ResideMenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.ResideMenuPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.RestorePurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.RestorePurchasePresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.ReaderSearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenters.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SignInPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SplashPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.StartupPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.SplashPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenters.TabBarMenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomePresenterInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragmentInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragmentInjector;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.SelectionBarInjector;
import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;
import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemerBinder;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.ElementViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolderFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.adapter.PagerAdapterFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementBinder;
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewListFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarInjector;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedPageDependenciesInjector;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassStickyBinder;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextViewBinder;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelController;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelControllerBinder;
import com.ralsavia.paperlitsp.presentation.view.component.LogoImageView;
import com.ralsavia.paperlitsp.presentation.view.component.LogoImageViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLastIssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLastIssuesAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUserInjector;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBarInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.PurchaseButton;
import com.ralsavia.paperlitsp.presentation.view.component.PurchaseButtonInjector;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuViewInjector;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayoutInjector;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.BannerWebView;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.BannerWebViewHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchivePanelFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchivePanelFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragmentFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.fragment.MagazineFlowFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.ServiceFieldSetter;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedHomeFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebBasedHomeFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebBasedHomeFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeNewsstandFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallInjector;
import com.ralsavia.paperlitsp.presentation.view.paywall.SinglePurchaseView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.CreditsViewModel;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.CreditsViewModelInjector;
import com.ralsavia.paperlitsp.push.PushRegistrar;
import com.ralsavia.paperlitsp.push.PushRegistrarFactory;
import com.ralsavia.paperlitsp.toolbar.ToolbarMenuBuilder;
import com.ralsavia.paperlitsp.toolbar.ToolbarMenuInjector;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.concurrent.executor.WorkerThread;
import com.ralsavia.reader.model.ConfigurationBinder;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.model.UrlResolver;
import com.ralsavia.reader.model.archive.ArchiveResponseParser;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.archive.JsonArchiveResponseParser;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;
import com.ralsavia.reader.model.archive.RemoteIssuesArchiveInjector;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.IssueLoadTaskFactory;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.notes.storage.NotesStore;
import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;
import com.ralsavia.reader.model.task.IssueLoadTask;
import com.ralsavia.reader.model.task.IssueTaskAccessor;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.receiver.ReceiverInjector;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import com.ralsavia.reader.util.AppSettingsSetter;
import com.ralsavia.reader.util.AssetResolver;
import com.ralsavia.reader.util.CoverUrlProvider;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.cache.CacheManagerAccessors;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import com.ralsavia.reader.util.pageload.DownloaderAccessor;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPAdViewInjector;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.ReaderFieldInjector;
import com.ralsavia.readers.model.TocView;
import com.ralsavia.readers.search.SearchController;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The application graph: builds every binding of {@link AppModule} once (or per request for the
 * presenters and the per-screen objects) and fills the injected fields of the app's classes
 * through their field setters. Built by {@link com.ralsavia.paperlitsp.SPApplication}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppComponentImpl implements AppComponent {
  // Kept after construction because the private getters and the lambda behind
  // issueActionListenerProvider call module methods through this field long after initialize has
  // returned.
  private final AppModule appModule;

  // Not wrapped in DoubleCheck, so this component caches nothing it returns. Like every Provider
  // field below, it is assigned once in initialize and never reassigned afterwards.
  private Provider<SPApplication> applicationProvider;
  private Provider<Context> contextProvider;
  // Wrapped in DoubleCheck in initialize, so the first get() creates the AppConfiguration and
  // every later get() returns that same object. This is why dozens of inject methods can pass it
  // around and still share one configuration.
  private Provider<AppConfiguration> appConfigurationProvider;
  private Provider<ConfigurationView> configurationViewProvider;
  private Provider<AnalyticsTracker> analyticsTrackerProvider;
  private Provider<ResourceCache> resourceCacheProvider;
  private Provider<AppAccountList> appAccountListProvider;
  private Provider<AuthInfo> authInfoProvider;
  private Provider<TaskExecutor> taskExecutorProvider;
  private Provider<TaskRunner> taskRunnerProvider;
  private Provider<WorkerThread> workerThreadProvider;
  // Scoped, and built from the configuration and account-list providers, so both of those must
  // already be assigned when initialize reaches this binding.
  private Provider<RalsaviaAppState> ralsaviaAppStateProvider;
  // The client is the lower of two layers: ralsaviaApiProvider is built from it. Most classes
  // receive the RalsaviaApi from that upper layer, but getModelImageLoader and
  // injectPurchaseChecker take this client directly.
  private Provider<RalsaviaApiClient> ralsaviaApiClientProvider;
  private Provider<RalsaviaApi> ralsaviaApiProvider;
  private Provider<TransactionStore> transactionStoreProvider;
  private Provider<TransactionCache> transactionCacheProvider;
  private Provider<TransactionRepository> transactionRepositoryProvider;
  private Provider<BillingFileStore> billingFileStoreProvider;
  // Scoped purchase receiver, handed to IssueStateUpdater, BillingServiceConnector,
  // PurchaseButton, BestInterviewsAdapter and the reside menu and subscription presenters, so all
  // of them observe the same object.
  private Provider<PurchaseUpdateReceiver> purchaseUpdateReceiverProvider;
  private Provider<ArchiveReceiver> archiveReceiverProvider;
  private Provider<IssueStateUpdater> issueStateUpdaterProvider;
  private Provider<IssueArchive> issueArchiveProvider;
  private Provider<LayoutMetrics> layoutMetricsProvider;
  private Provider<LayoutHelper> layoutHelperProvider;
  private Provider<MessageBanner> messageBannerProvider;
  private Provider<LocalBroadcastManager> localBroadcastManagerProvider;
  private Provider<ThemeColorSource> themeColorSourceProvider;
  private Provider<UrlResolver> urlResolverProvider;
  private Provider<BitmapDrawableLoader> bitmapDrawableLoaderProvider;
  private Provider<FavoriteStore> favoriteStoreProvider;
  private Provider<HighlightStore> highlightStoreProvider;
  private Provider<NotesStore> notesStoreProvider;
  private Provider<NotificationHelper> notificationHelperProvider;
  private Provider<FontProvider> fontProvider;
  private Provider<PublicationRepository> publicationRepositoryProvider;
  private Provider<IssueRepository> issueRepositoryProvider;
  private Provider<StorageManager> storageManagerProvider;
  private Provider<HomeNavigationHandler> homeNavigationHandlerProvider;
  private Provider<NavigationHandler> navigationHandlerProvider;
  private Provider<AppNavigator> appNavigatorProvider;
  private Provider<IssueActions> issueActionsProvider;
  private Provider<CoverUrlSource> coverUrlSourceProvider;
  private Provider<BitmapTaskQueue> bitmapTaskQueueProvider;
  private Provider<BitmapCache> bitmapCacheProvider;
  // Fully qualified because this ImageLoader is a different type from the imported reader.model
  // ImageLoader. getImageLoader() returns that other type, built by getModelImageLoader, not the
  // object cached here.
  private Provider<com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader> imageLoaderProvider;
  // This is the reader.model.issue IssueLoadTask. The imported IssueLoadTask that
  // visit(IssueLoadTask) fills is the reader.model.task type, a separate class.
  private Provider<com.ralsavia.reader.model.issue.IssueLoadTask> issueLoadTaskProvider;
  private Provider<IssueTask> issueTaskProvider;
  private Provider<IssueActionListener> issueActionListenerProvider;
  private Provider<PushRegistrar> pushRegistrarProvider;
  private Provider<PushNotificationManager> pushNotificationManagerProvider;
  private Provider<ConfigurationManager> configurationManagerProvider;
  private Provider<LinkHandler> linkHandlerProvider;
  private Provider<DeepLinkHandler> deepLinkHandlerProvider;
  // Holds the issues-package IssuePresenter, not the presentation-layer IssuePresenter returned by
  // getIssuePresenter(). Its only consumer is issueLoaderProvider.
  private Provider<com.ralsavia.paperlitsp.issues.IssuePresenter> issueLoaderPresenterProvider;
  private Provider<IssueLoader> issueLoaderProvider;
  // Typed as the presenters-package AppNavigator, unlike appNavigatorProvider, which holds the
  // navigation-package AppNavigator. SPAppListFragment and the splash screen receive this one.
  private Provider<com.ralsavia.paperlitsp.presentation.presenters.AppNavigator> appListPresenterProvider;
  private Provider<AppAccountChecker> appAccountCheckerProvider;
  private Provider<IssueFetcher> issueFetcherProvider;
  private Provider<SearchIssueFetcher> searchIssueFetcherProvider;
  private Provider<LoginPresenter> loginPresenterProvider;
  // Never handed out directly. It only feeds subscriptionInteractorProvider, which is how the
  // SubscriptionInteractor binding is obtained. The same Impl-then-interface pairing is used for
  // the product list, issue detail, detail and issue file interactors below.
  private Provider<SubscriptionInteractorImpl> subscriptionInteractorImplProvider;
  private Provider<SubscriptionInteractor> subscriptionInteractorProvider;
  private Provider<ContextTaskRunner> contextTaskRunnerProvider;
  private Provider<ContextTask> contextTaskProvider;
  private Provider<StartupPresenter> startupPresenterProvider;
  private Provider<SplashPresenter> splashPresenterProvider;
  private Provider<SignInPresenter> signInPresenterProvider;
  private Provider<ConnectivityObserver> connectivityObserverProvider;
  private Provider<Lifecycle> lifecycleProvider;
  private Provider<HomeContract> homeContractProvider;
  private Provider<IssueRefreshInteractor> issueRefreshInteractorProvider;
  // Built by ModelCacheProvider from the refresh interactor provider. It is injected as the
  // publication list use case into HomePresenter, OpenLatestIssueCommand and
  // PublicationListAction.
  private Provider<IssueRefreshCallbackRegistry> issueRefreshCallbackRegistryProvider;
  private Provider<ProductListInteractorImpl> productListInteractorImplProvider;
  private Provider<ProductListInteractor> productListInteractorProvider;
  private Provider<IssueDetailInteractorImpl> issueDetailInteractorImplProvider;
  private Provider<IssueDetailInteractor> issueDetailInteractorProvider;
  private Provider<DetailInteractorImpl> detailInteractorImplProvider;
  private Provider<DetailInteractor> detailInteractorProvider;
  private Provider<ArchivedIssuesTask> archivedIssuesTaskProvider;
  private Provider<ArchivedIssuesLoader> archivedIssuesLoaderProvider;
  private Provider<ContactFormPresenter> contactFormPresenterProvider;
  private Provider<IssueFileInteractorImpl> issueFileInteractorImplProvider;
  private Provider<IssueFileInteractor> issueFileInteractorProvider;
  private Provider<TableOfContentsMapper> tableOfContentsMapperProvider;
  private Provider<IssueContentsPresenter> issueContentsPresenterProvider;
  private Provider<IssueModelEnricher> issueModelEnricherProvider;
  private Provider<IssueActionCallbacks> issueActionCallbacksProvider;
  private Provider<PublicationListMapper> publicationListMapperProvider;
  private Provider<RestorePurchasePresenter> restorePurchasePresenterProvider;
  private Provider<TabBarMenuPresenter> tabBarMenuPresenterProvider;
  private Provider<ResideMenuPresenter> resideMenuPresenterProvider;
  // Assigned a method reference in initialize, so every get() runs getSubscriptionPresenter and
  // constructs a new SubscriptionPresenter. Callers that ask twice get two distinct objects.
  private Provider<SubscriptionPresenter> subscriptionPresenterProvider;
  // Unscoped. It takes subscriptionPresenterProvider among its inputs, so any
  // SubscriptionPresenter the paywall presenter obtains is a fresh one.
  private Provider<PaywallPresenter> paywallPresenterProvider;

  // Private, so the only way in is Builder.build(), which has already rejected a missing module.
  // The field is set before initialize because the lambda and method reference created there, and
  // the private getters, read appModule later.
  private AppComponentImpl(AppModule appModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam);
  }

  // Each builder produces its own component, and each component has its own set of
  // DoubleCheck-cached objects. Two components built from the same module therefore share nothing
  // that this class caches.
  public static Builder builder() {
    return new Builder();
  }

  // Asks the module on every call. Nothing here caches the result, so getHelperViewPresenter and
  // injectRedeemCouponCommand each make their own request.
  private TransactionRedeemer getTransactionRedeemer() {
    return PresentationViewFactory.providePresentationView(appModule);
  }

  // Fetched from the module per call. Its only caller is injectSearchNewsstandDialogFragment.
  private SearchPresenter getSearchPresenter() {
    return PresenterFactory.providePresenter(appModule);
  }

  // On each call, IssueListInteractorImplFactory.newInstance receives four scoped dependencies and
  // its result goes through ModelReaderProvider to become the IssueListInteractor binding. Three
  // inject methods use it, so each injected object makes its own request, while all of them share
  // the same API, repository, executor and runner.
  private IssueListInteractor getIssueListInteractor() {
    return ModelReaderProvider.provideModelReader(appModule, IssueListInteractorImplFactory.newInstance(ralsaviaApiProvider.get(), issueRepositoryProvider.get(), taskExecutorProvider.get(), taskRunnerProvider.get()));
  }

  // Combines the API, the cover URL source and the executor through CoverUrlInteractorFactory,
  // then passes the result to ModelLoaderProvider. This runs once per ApiUrlLoader injection.
  private IssueLookupInteractor getIssueLookupInteractor() {
    return ModelLoaderProvider.provideModelLoader(appModule, CoverUrlInteractorFactory.create(ralsaviaApiProvider.get(), coverUrlSourceProvider.get(), taskExecutorProvider.get()));
  }

  // Uses new, so every call builds a fresh IssueListLoaderImpl before ModelKeyProvider turns it
  // into the IssueListLoader binding. ChannelSelectCommand instances never share a loader through
  // this method.
  private IssueListLoader getIssueListLoader() {
    return ModelKeyProvider.provideModelKey(appModule, new IssueListLoaderImpl(ralsaviaApiProvider.get(), taskExecutorProvider.get(), taskRunnerProvider.get()));
  }

  // Also uses new, so each call yields a fresh PageLoaderImpl. Through getIssueListPresenter,
  // every FeedFragment injection therefore gets its own page loader.
  private PageLoader getPageLoader() {
    return ModelMapperProvider.provideModelMapper(appModule, new PageLoaderImpl(ralsaviaApiProvider.get(), taskExecutorProvider.get(), taskRunnerProvider.get()));
  }

  // Constructs a new interactor per call from five scoped dependencies. Only injectIssueCommand
  // uses it, so every IssueCommand gets its own interactor over the shared repositories.
  private ArchivedIssuesInteractorImpl getArchivedIssuesInteractorImpl() {
    return new ArchivedIssuesInteractorImpl(issueRepositoryProvider.get(), taskExecutorProvider.get(), taskRunnerProvider.get(), issueTaskProvider.get(), publicationRepositoryProvider.get());
  }

  // Requests an IssueActionHandler from the module around the single cached IssueActions. It is
  // called from four places, including getIssueOptionsPresenter, getArchivePresenter and two
  // inject methods, each time anew.
  private IssueActionHandler getIssueActionHandler() {
    return PresenterProvider.providePresenter(appModule, issueActionsProvider.get());
  }

  // Chains two per-call steps: a new HelperViewPresenter around whatever getTransactionRedeemer
  // returns from the module.
  private HelperViewPresenter getHelperViewPresenter() {
    return new HelperViewPresenter(getTransactionRedeemer());
  }

  // A new presenter per call around the per-call page loader above.
  private IssueListPresenter getIssueListPresenter() {
    return new IssueListPresenter(getPageLoader());
  }

  // A new presenter per call, wrapping a fresh request for an IssueActionHandler.
  private IssueOptionsPresenter getIssueOptionsPresenter() {
    return new IssueOptionsPresenter(getIssueActionHandler());
  }

  // Builds a fresh ArchivePresenter on each call. Only the action handler is requested per call;
  // the configuration, transaction cache and broadcast manager are the shared scoped instances.
  private ArchivePresenter getArchivePresenter() {
    return new ArchivePresenter(getIssueActionHandler(), appConfigurationProvider.get(), transactionCacheProvider.get(), localBroadcastManagerProvider.get());
  }

  // A presentation-layer IssuePresenter from the module, requested anew by each fragment injection
  // that needs one (MainPublicationIssueSelectionFragment and MagazineFlowFragment).
  private IssuePresenter getIssuePresenter() {
    return ViewPresenterProvider.provideViewPresenter(appModule);
  }

  // Not cached here, so tocView() and injectIssueDetailsFragment2 each call the module again.
  private TocView getTocView() {
    return ReadersFactory.provideReaders(appModule);
  }

  private TocElementBinder getTocElementBinder() {
    return AdapterFactory.provideAdapter(appModule);
  }

  private UrlPpbtBroadcastReceiver getUrlPpbtBroadcastReceiver() {
    return ReceiverFactory.provideReceiver(appModule);
  }

  // Each call creates a new RestartingExecutor, and all of them run on the one scoped
  // WorkerThread. Each IssuePresenter injection therefore receives its own executor but no extra
  // thread from this component.
  private RestartingExecutor createRestartingExecutor() {
    return new RestartingExecutor(workerThreadProvider.get());
  }

  private FolioLoader getFolioLoader() {
    return FolioReaderProvider.provideFolioReader(appModule);
  }

  // Builds the reader.model ImageLoader from the API client, not from imageLoaderProvider. It
  // backs both getImageLoader() and injectPPConfiguration, and it is requested anew each time.
  private ImageLoader getModelImageLoader() {
    return ModelEntityProvider.provideModelEntity(appModule, ralsaviaApiClientProvider.get());
  }

  private MenuBuilderFactory getMenuBuilderFactory() {
    return ReaderDisplayProvider.provideReaderDisplay(appModule);
  }

  // Wraps a new ReaderSearchPresenter in the module's SearchController. The presenter's detail
  // interactor comes from the unscoped detailInteractorProvider. Every getSearchService() call
  // repeats the whole chain.
  private SearchController getSearchController() {
    return SearchServiceFactory.provideSearchService(appModule, new ReaderSearchPresenter(detailInteractorProvider.get()));
  }

  private AssetResolver getAssetResolver() {
    return ReaderUtilFactory.provideReaderUtil(appModule);
  }

  // Works in two phases. The factory receives seven scoped dependencies up front, then the
  // resource cache is set as a field afterwards, so the checker's constructor cannot rely on that
  // loader. Its only caller is the lambda behind issueActionListenerProvider, which DoubleCheck
  // caches, so once a first call succeeds this method is not run again for this component.
  private IssueUpdateChecker createIssueUpdateChecker() {
    IssueUpdateChecker instance = IssueUpdateCheckerFactory.newInstance(issueRepositoryProvider.get(), taskExecutorProvider.get(), taskRunnerProvider.get(), appConfigurationProvider.get(), imageLoaderProvider.get(), coverUrlSourceProvider.get(), transactionCacheProvider.get());
    IssueUpdateCheckerInjector.setLoader(instance, resourceCacheProvider.get());
    return instance;
  }

  // Each call constructs a new presenter from five scoped dependencies. Because
  // subscriptionPresenterProvider is this method, paywall presenters and SSO profile fragments
  // receive distinct SubscriptionPresenter objects that share the same interactor, cache and
  // receiver.
  private SubscriptionPresenter getSubscriptionPresenter() {
    return new SubscriptionPresenter(productListInteractorProvider.get(), transactionCacheProvider.get(), appConfigurationProvider.get(), analyticsTrackerProvider.get(), purchaseUpdateReceiverProvider.get());
  }

  // Returns a new JSON parser on every call, so every visited RemoteIssuesArchive gets its own
  // parser.
  private ArchiveResponseParser getArchiveResponseParser() {
    return new JsonArchiveResponseParser();
  }

  // Only RemoteIssuesArchive instances receive a parser. Any other IssueArchive passes through
  // unchanged and raises no error.
  @Override
  public void visit(IssueArchive instance) {
    if (instance instanceof RemoteIssuesArchive) {
      RemoteIssuesArchiveInjector.setParser((RemoteIssuesArchive) instance, getArchiveResponseParser());
    }
  }

  // Assigns the public analytics field directly instead of going through a setter class. A null
  // argument throws NullPointerException on the field access.
  @Override
  public void visit(NewsstandWebInterface instance) {
    instance.analytics = analyticsTrackerProvider.get();
  }

  // Assigns every Provider field so that each one is assigned before it is passed to another. Java
  // passes a field's current value, so moving a line above one of its inputs would hand that
  // factory null. For example, ralsaviaApiClientProvider must follow appAccountList, authInfo,
  // appConfiguration, resourceCache, ralsaviaAppState and taskExecutor. No get() is called here,
  // so no binding object is requested yet; the lambda and the method reference also wait for their
  // first get().
  private void initialize(final AppModule appModuleParam) {
    // Application and Context are left unscoped. Any caching of them is up to the module.
    this.applicationProvider = ApplicationFactory.create(appModuleParam);
    this.contextProvider = ContextProvider.create(appModuleParam);
    // DoubleCheck.provider wraps the factory so that its first get() builds the object under a
    // lock, and every later call returns that stored object without locking again.
    this.appConfigurationProvider = DoubleCheck.provider(AppConfigurationFactory.create(appModuleParam));
    this.configurationViewProvider = DoubleCheck.provider(ConfigurationFactory.create(appModuleParam));
    this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsFactory.create(appModuleParam));
    this.resourceCacheProvider = DoubleCheck.provider(CacheManagerFactory.create(appModuleParam));
    this.appAccountListProvider = DoubleCheck.provider(DomainUseCaseFactory.create(appModuleParam));
    this.authInfoProvider = DoubleCheck.provider(DomainFactory.create(appModuleParam));
    this.taskExecutorProvider = DoubleCheck.provider(ReaderGatewayFactory.create(appModuleParam));
    this.taskRunnerProvider = DoubleCheck.provider(ReaderDependencyFactory.create(appModuleParam));
    this.workerThreadProvider = DoubleCheck.provider(ReaderRepositoryFactory.create(appModuleParam));
    // Depends on two scoped providers assigned just above, so its line must stay below both of
    // them.
    this.ralsaviaAppStateProvider = DoubleCheck.provider(ReaderFactory.create(appModuleParam, appConfigurationProvider, appAccountListProvider));
    // The only binding here with six providers as inputs. Every API path in this component ends at
    // this client, either through ralsaviaApiProvider or directly.
    this.ralsaviaApiClientProvider = DoubleCheck.provider(ApiFactory.create(appAccountListProvider, authInfoProvider, appConfigurationProvider, resourceCacheProvider, ralsaviaAppStateProvider, taskExecutorProvider));
    this.ralsaviaApiProvider = DoubleCheck.provider(ApiClientFactory.create(appModuleParam, ralsaviaApiClientProvider));
    // The transaction store feeds the transaction cache on the next line and PurchaseSynchronizer,
    // so both see one store.
    this.transactionStoreProvider = DoubleCheck.provider(BillingFactory.create(appModuleParam));
    // The transaction cache depends on the store provider above. getBillingService() and most
    // purchase-aware inject methods receive this one cached object.
    this.transactionCacheProvider = DoubleCheck.provider(BillingServiceFactory.create(appModuleParam, transactionStoreProvider));
    this.transactionRepositoryProvider = DoubleCheck.provider(BillingAccountFactory.create(appModuleParam));
    this.billingFileStoreProvider = DoubleCheck.provider(ServiceFactory.create(appModuleParam));
    // The purchase update receiver is built from the billing file store provider on the line
    // above, so the two lines must stay in this order.
    this.purchaseUpdateReceiverProvider = DoubleCheck.provider(ServiceDataProvider.create(appModuleParam, billingFileStoreProvider));
    this.archiveReceiverProvider = DoubleCheck.provider(DataSourceFactory.create(appModuleParam));
    this.issueStateUpdaterProvider = DoubleCheck.provider(DataFactory.create(appModuleParam));
    this.issueArchiveProvider = DoubleCheck.provider(IssueArchiveFactory.create(appModuleParam));
    this.layoutMetricsProvider = DoubleCheck.provider(ViewControllerFactory.create(appModuleParam));
    this.layoutHelperProvider = DoubleCheck.provider(LayoutHelperFactory.create(appModuleParam));
    this.messageBannerProvider = DoubleCheck.provider(MessageBannerFactory.create(appModuleParam));
    this.localBroadcastManagerProvider = DoubleCheck.provider(LocalBroadcastManagerFactory.create(appModuleParam));
    this.themeColorSourceProvider = DoubleCheck.provider(ThemeColorsFactory.create(appModuleParam));
    this.urlResolverProvider = DoubleCheck.provider(ResourceStringProviderFactory.create(appModuleParam));
    this.bitmapDrawableLoaderProvider = DoubleCheck.provider(AssetResolverFactory.create(appModuleParam));
    this.favoriteStoreProvider = DoubleCheck.provider(ContentModelFactory.create(appModuleParam));
    this.highlightStoreProvider = DoubleCheck.provider(HighlightStoreFactory.create(appModuleParam));
    this.notesStoreProvider = DoubleCheck.provider(NotesStoreFactory.create(appModuleParam));
    this.notificationHelperProvider = DoubleCheck.provider(HelperFactory.create(appModuleParam));
    this.fontProvider = DoubleCheck.provider(CoreConfigProvider.create(appModuleParam));
    // The publication repository needs the API and issue archive providers. The issue repository
    // needs it, and the storage manager needs the issue repository, so these three lines must keep
    // their relative order.
    this.publicationRepositoryProvider = DoubleCheck.provider(RepositoryFactory.create(ralsaviaApiProvider, issueArchiveProvider));
    this.issueRepositoryProvider = DoubleCheck.provider(CoreStorageFactory.create(appModuleParam, publicationRepositoryProvider));
    this.storageManagerProvider = DoubleCheck.provider(CoreCacheFactory.create(appModuleParam, issueRepositoryProvider));
    // The home navigation handler takes the theme color source and configuration. The next line
    // needs it for navigationHandlerProvider, which AppNavigator in turn consumes.
    this.homeNavigationHandlerProvider = DoubleCheck.provider(HomeNavigationHandlerFactory.create(themeColorSourceProvider, appConfigurationProvider));
    this.navigationHandlerProvider = DoubleCheck.provider(ResourceHelperFactory.create(appModuleParam, homeNavigationHandlerProvider));
    // Seven inputs, including the unscoped applicationProvider and the scoped transaction cache
    // and state updater. Being wrapped in DoubleCheck, the navigator itself is created only once.
    this.appNavigatorProvider = DoubleCheck.provider(AppNavigatorFactory.create(navigationHandlerProvider, appConfigurationProvider, ralsaviaApiProvider, applicationProvider, analyticsTrackerProvider, issueStateUpdaterProvider, transactionCacheProvider));
    // IssueActions, the navigator handed to most commands, views and fragments, is derived from
    // the scoped AppNavigator and is cached itself. Every object that receives a navigator through
    // it shares one IssueActions.
    this.issueActionsProvider = DoubleCheck.provider(ReaderHandlerFactory.create(appModuleParam, appNavigatorProvider));
    this.coverUrlSourceProvider = DoubleCheck.provider(ReaderUtilProvider.create(appModuleParam));
    // The raw Provider cast lets the factory's provider be assigned to the typed field, and the
    // class-level annotation silences the resulting warnings. This starts the image chain: worker
    // thread, then bitmap task queue, then bitmap cache, then image loader.
    this.bitmapTaskQueueProvider = DoubleCheck.provider((Provider) BitmapTaskQueueFactory.create(workerThreadProvider));
    // The bitmap cache needs the application, the resource cache and the task queue from the line
    // above.
    this.bitmapCacheProvider = DoubleCheck.provider(BitmapCacheFactory.create(applicationProvider, resourceCacheProvider, bitmapTaskQueueProvider));
    this.imageLoaderProvider = DoubleCheck.provider(UtilsHelperFactory.create(appModuleParam, bitmapCacheProvider));
    // Builds the reader.model.issue IssueLoadTask binding from five scoped providers.
    // issueTaskProvider on the next line depends on it.
    this.issueLoadTaskProvider = DoubleCheck.provider(IssueLoadTaskFactory.newInstance(ralsaviaApiProvider, resourceCacheProvider, taskExecutorProvider, taskRunnerProvider, issueRepositoryProvider));
    this.issueTaskProvider = DoubleCheck.provider(IssueFactory.create(appModuleParam, issueLoadTaskProvider));
    // A lambda rather than a factory. On the first get() it runs createIssueUpdateChecker and
    // passes the result to UtilityProvider, and DoubleCheck keeps the IssueActionListener
    // produced. It reads the appModule field, which the constructor set before initialize.
    this.issueActionListenerProvider = DoubleCheck.provider(() -> UtilityProvider.provideUtility(appModule, createIssueUpdateChecker()));
    // The push registrar uses analytics, the API and the executor. The push manager on the next
    // line needs it, so this line comes first.
    this.pushRegistrarProvider = DoubleCheck.provider(PushRegistrarFactory.create(analyticsTrackerProvider, ralsaviaApiProvider, taskExecutorProvider));
    this.pushNotificationManagerProvider = DoubleCheck.provider(PushNotificationManagerFactory.create(contextProvider, analyticsTrackerProvider, pushRegistrarProvider));
    // Created with new rather than a static create call, with six providers as inputs. The raw
    // cast is used here as it is for the bitmap task queue.
    this.configurationManagerProvider = DoubleCheck.provider((Provider) new ConfigurationManagerFactory(appConfigurationProvider, ralsaviaApiProvider, issueRepositoryProvider, taskExecutorProvider, taskRunnerProvider, configurationViewProvider));
    this.linkHandlerProvider = DoubleCheck.provider(ReaderStateFactory.create(appModuleParam));
    // Unscoped, and its only input is the cached link handler provider, so any DeepLinkHandler it
    // yields is fed that one LinkHandler.
    this.deepLinkHandlerProvider = DeepLinkHandlerFactory.newInstance(linkHandlerProvider);
    // This starts three unscoped layers: this presenter from the API and the executors, an
    // IssueLoader from the module around it, and the presenters-package AppNavigator around that.
    // None of the three caches anything, so each get() on the outer one goes back through the
    // whole chain.
    this.issueLoaderPresenterProvider = IssuePresenterFactory.create(ralsaviaApiProvider, taskExecutorProvider, taskRunnerProvider);
    this.issueLoaderProvider = ModelHolderProvider.create(appModuleParam, issueLoaderPresenterProvider);
    this.appListPresenterProvider = ListenerPresenterFactory.create(issueLoaderProvider);
    // The account checker is cached, so the SSO fragment, splash screen, login label, reside menu
    // presenter and paywall presenter all share one AppAccountChecker.
    this.appAccountCheckerProvider = DoubleCheck.provider(AppAccountCheckerFactory.create(contextProvider, appAccountListProvider, ralsaviaApiProvider, analyticsTrackerProvider, taskExecutorProvider, taskRunnerProvider));
    // The two fetchers take the same four inputs but are separate, unscoped bindings. The issue
    // fetcher goes to IssueCommand, IssuePresenter and the login presenter; the search fetcher
    // goes only to SearchPresenter.
    this.issueFetcherProvider = IssueFetcherFactory.create(appConfigurationProvider, coverUrlSourceProvider, issueStateUpdaterProvider, transactionCacheProvider);
    this.searchIssueFetcherProvider = SearchIssueFetcherFactory.create(appConfigurationProvider, coverUrlSourceProvider, issueStateUpdaterProvider, transactionCacheProvider);
    // The login presenter is unscoped and takes ten providers, one of them the unscoped
    // issueFetcherProvider. SsoLoginCommand and SSOFragment each request their own.
    this.loginPresenterProvider = LoginPresenterFactory.create(contextProvider, ralsaviaApiProvider, taskExecutorProvider, taskRunnerProvider, appConfigurationProvider, issueActionsProvider, issueFetcherProvider, transactionCacheProvider, analyticsTrackerProvider, messageBannerProvider);
    this.subscriptionInteractorImplProvider = SubscriptionInteractorFactory.create(ralsaviaApiProvider, taskExecutorProvider, taskRunnerProvider);
    this.subscriptionInteractorProvider = ModelStoreProvider.create(appModuleParam, subscriptionInteractorImplProvider);
    this.contextTaskRunnerProvider = ContextTaskRunnerFactory.create(taskExecutorProvider, ralsaviaApiProvider);
    // The ContextTask binding comes from ContentFactory around the unscoped context task runner.
    // The startup presenter on the next line consumes it.
    this.contextTaskProvider = ContentFactory.create(appModuleParam, contextTaskRunnerProvider);
    this.startupPresenterProvider = StartupPresenterFactory.create(contextProvider, subscriptionInteractorProvider, contextTaskProvider);
    this.splashPresenterProvider = SplashPresenterFactory.newInstance(contextProvider, appConfigurationProvider, issueActionsProvider);
    this.signInPresenterProvider = SignInPresenterFactory.create(contextProvider, ralsaviaApiProvider, taskExecutorProvider, taskRunnerProvider);
    // The connectivity observer is cached, so NetworkMonitor and PPNativeHomeActivity receive the
    // same object.
    this.connectivityObserverProvider = DoubleCheck.provider(ConnectivityObserverFactory.create(contextProvider));
    // Lifecycle and HomeContract come straight from the module without DoubleCheck. HomeContract
    // fills slots in SearchPresenter, PPNativeHomeActivity and NewstandTabbedContainerFragment.
    this.lifecycleProvider = RalsaviaDataFactory.create(appModuleParam);
    this.homeContractProvider = StateManagerFactory.create(appModuleParam);
    this.issueRefreshInteractorProvider = IssueRefreshInteractorFactory.newInstance(issueRepositoryProvider, taskExecutorProvider, taskRunnerProvider);
    this.issueRefreshCallbackRegistryProvider = ModelCacheProvider.create(appModuleParam, issueRefreshInteractorProvider);
    this.productListInteractorImplProvider = ProductListInteractorFactory.create(taskExecutorProvider, taskRunnerProvider, issueRepositoryProvider);
    this.productListInteractorProvider = ModelFilterProvider.create(appModuleParam, productListInteractorImplProvider);
    this.issueDetailInteractorImplProvider = IssueDetailInteractorImplFactory.newInstance(taskExecutorProvider, taskRunnerProvider, ralsaviaApiProvider);
    this.issueDetailInteractorProvider = ModelWriterProvider.create(appModuleParam, issueDetailInteractorImplProvider);
    this.detailInteractorImplProvider = DetailInteractorFactory.create(taskExecutorProvider, taskRunnerProvider, ralsaviaApiProvider);
    this.detailInteractorProvider = ModelSyncProvider.create(appModuleParam, detailInteractorImplProvider);
    this.archivedIssuesTaskProvider = ArchivedIssuesTaskFactory.create(taskExecutorProvider, taskRunnerProvider, ralsaviaApiProvider);
    this.archivedIssuesLoaderProvider = ModelFactory.create(appModuleParam, archivedIssuesTaskProvider);
    this.contactFormPresenterProvider = ContactFormPresenterFactory.create(archivedIssuesLoaderProvider);
    this.issueFileInteractorImplProvider = IssueFileInteractorFactory.create(taskExecutorProvider, taskRunnerProvider, resourceCacheProvider);
    this.issueFileInteractorProvider = ModelSorterProvider.create(appModuleParam, issueFileInteractorImplProvider);
    // Uses getInstance rather than create, so the mapper comes from a single shared factory
    // provider. A raw cast fits it to the field; PublicationListMapperFactory further down is
    // handled the same way.
    this.tableOfContentsMapperProvider = (Provider) TableOfContentsMapperFactory.getInstance();
    this.issueContentsPresenterProvider = IssueContentsPresenterFactory.create(issueFileInteractorProvider, tableOfContentsMapperProvider);
    this.issueModelEnricherProvider = IssueModelEnricherFactory.create(issueRepositoryProvider);
    this.issueActionCallbacksProvider = IssueActionCallbacksFactory.create(appConfigurationProvider, coverUrlSourceProvider, issueStateUpdaterProvider, transactionCacheProvider, issueModelEnricherProvider);
    this.publicationListMapperProvider = (Provider) PublicationListMapperFactory.getInstance();
    // The restore-purchase presenter is unscoped and depends only on the cached broadcast manager.
    this.restorePurchasePresenterProvider = RestorePurchasePresenterFactory.create(localBroadcastManagerProvider);
    this.tabBarMenuPresenterProvider = ReaderPresenterFactory.create(appConfigurationProvider, issueActionsProvider, publicationRepositoryProvider);
    // Nine inputs that mix cached providers (transaction cache, purchase receiver, account
    // checker, configuration) with unscoped ones (product list interactor, restore-purchase
    // presenter, app list presenter).
    this.resideMenuPresenterProvider = ResideMenuPresenterFactory.newInstance(productListInteractorProvider, issueActionsProvider, appConfigurationProvider, configurationViewProvider, restorePurchasePresenterProvider, transactionCacheProvider, appListPresenterProvider, purchaseUpdateReceiverProvider, appAccountCheckerProvider);
    // A method reference rather than a factory: each get() builds a new SubscriptionPresenter.
    this.subscriptionPresenterProvider = this::getSubscriptionPresenter;
    // The last assignment, because it depends on the login presenter and subscription presenter
    // providers assigned above.
    this.paywallPresenterProvider = PaywallPresenterFactory.create(appConfigurationProvider, configurationViewProvider, analyticsTrackerProvider, issueActionsProvider, appAccountCheckerProvider, loginPresenterProvider, subscriptionPresenterProvider);
  }

  // These public entry points only delegate. The private method for the matching type does the
  // work and returns the same instance, and these void methods discard that return value.
  @Override
  public void injectApplication(SPApplication instance) {
    injectSPApplication(instance);
  }

  @Override
  public void injectIssueStateUpdater(IssueStateUpdater instance) {
    injectIssueStateUpdater2(instance);
  }

  // injectAdapterThree also has an overload for ElementViewHolder. Java picks the overload from
  // the argument's declared type at compile time, so the caller's static type decides which fields
  // get set.
  @Override
  public void injectAdapterThree(NetworkMonitor instance) {
    injectNetworkMonitor(instance);
  }

  @Override
  public void injectDataSource(ArchiveReceiver instance) {
    injectArchiveReceiver(instance);
  }

  @Override
  public void visit(ToolbarMenuBuilder instance) {
    injectToolbarMenuBuilder(instance);
  }

  // Takes the drawable-package IssueDownloader. The reader.util.pageload IssueDownloader has its
  // own visit overload further down.
  @Override
  public void visit(IssueDownloader instance) {
    injectIssueDownloader(instance);
  }

  @Override
  public void visit(DrawableDownloader instance) {
    injectDrawableDownloader(instance);
  }

  @Override
  public void visit(PurchaseSynchronizer instance) {
    injectPurchaseSynchronizer(instance);
  }

  // injectAdapterTwo also has an overload for IssueFragmentPagerAdapter. The compile-time type of
  // the argument decides which one runs.
  @Override
  public void injectAdapterTwo(ApiUrlLoader instance) {
    injectApiUrlLoader(instance);
  }

  @Override
  public void visit(SessionLifecycleCallbacks instance) {
    injectSessionLifecycleCallbacks(instance);
  }

  @Override
  public void visit(ApiCommand instance) {
    injectApiCommand(instance);
  }

  // injectActionOne through injectActionTwentyFour each delegate to the private method for their
  // argument type. Several of these names are reused for unrelated view types further down;
  // injectActionOne, for example, also takes ModuleViewLastIssuesAdapter.
  @Override
  public void injectActionOne(NewsstandCommand instance) {
    injectNewsstandCommand(instance);
  }

  @Override
  public void injectActionTwo(NavigatorRefreshCommand instance) {
    injectNavigatorRefreshCommand(instance);
  }

  @Override
  public void injectActionThree(OpenRalsaviaFeedCommand instance) {
    injectOpenRalsaviaFeedCommand(instance);
  }

  @Override
  public void injectActionFour(ActivityNavigationCommand instance) {
    injectActivityNavigationCommand(instance);
  }

  @Override
  public void injectActionFive(ReturnHomeCommand instance) {
    injectReturnHomeCommand(instance);
  }

  @Override
  public void injectActionSix(OpenSectionCommand instance) {
    injectOpenSectionCommand(instance);
  }

  @Override
  public void injectActionSeven(OpenBrowseCommand instance) {
    injectOpenBrowseCommand(instance);
  }

  @Override
  public void injectActionEight(ChannelSelectCommand instance) {
    injectChannelSelectCommand(instance);
  }

  @Override
  public void injectActionNine(IssueCommand instance) {
    injectIssueCommand(instance);
  }

  @Override
  public void injectActionTen(ConfigOpenCommand instance) {
    injectConfigOpenCommand(instance);
  }

  @Override
  public void injectActionEleven(RedeemCouponCommand instance) {
    injectRedeemCouponCommand(instance);
  }

  @Override
  public void injectActionTwelve(RestorePurchaseCommand instance) {
    injectRestorePurchaseCommand(instance);
  }

  @Override
  public void injectActionThirteen(SsoLoginCommand instance) {
    injectSsoLoginCommand(instance);
  }

  @Override
  public void injectActionFourteen(TrackEventCommand instance) {
    injectTrackEventCommand(instance);
  }

  @Override
  public void injectActionFifteen(UpdateDpmTokenCommand instance) {
    injectUpdateDpmTokenCommand(instance);
  }

  // injectActionSixteen is reused for ReaderActivity. That overload sets only the three base
  // activity fields.
  @Override
  public void injectActionSixteen(OpenLatestIssueCommand instance) {
    injectOpenLatestIssueCommand(instance);
  }

  @Override
  public void injectActionSeventeen(ReadIssueAction instance) {
    injectReadIssueAction(instance);
  }

  @Override
  public void injectActionEighteen(ShowNavigatorAction instance) {
    injectShowNavigatorAction(instance);
  }

  @Override
  public void injectActionNineteen(PublicationListAction instance) {
    injectPublicationListAction(instance);
  }

  @Override
  public void injectActionTwenty(ShowPublicationsAction instance) {
    injectShowPublicationsAction(instance);
  }

  @Override
  public void injectActionTwentyOne(OpenLibraryAction instance) {
    injectOpenLibraryAction(instance);
  }

  @Override
  public void injectActionTwentyTwo(OpenSettingsAction instance) {
    injectOpenSettingsAction(instance);
  }

  @Override
  public void injectActionTwentyThree(OpenSearchAction instance) {
    injectOpenSearchAction(instance);
  }

  @Override
  public void injectActionTwentyFour(OpenAboutAction instance) {
    injectOpenAboutAction(instance);
  }

  @Override
  public void visit(PurchaseChecker instance) {
    injectPurchaseChecker(instance);
  }

  @Override
  public void visit(BillingServiceConnector instance) {
    injectBillingServiceConnector(instance);
  }

  @Override
  public void injectViewModelOne(MenuPresenter instance) {
    injectMenuPresenter(instance);
  }

  // injectFragmentOne is reused for WebBasedHomeFragment. The two overloads fill entirely
  // different fields.
  @Override
  public void injectFragmentOne(SearchPresenter instance) {
    injectSearchPresenter(instance);
  }

  @Override
  public void visit(HomePresenter instance) {
    injectHomePresenter(instance);
  }

  @Override
  public void injectViewModelFour(IssuePresenter instance) {
    injectIssuePresenter(instance);
  }

  @Override
  public void injectSSOFragment(SSOFragment instance) {
    injectSSOFragment2(instance);
  }

  @Override
  public void injectSSOLoginFragment(SSOLoginFragment instance) {
    injectSSOLoginFragment2(instance);
  }

  @Override
  public void injectSSOProfileFragment(SSOProfileFragment instance) {
    injectSSOProfileFragment2(instance);
  }

  @Override
  public void injectNativeHomeSelectionBar(NativeHomeSelectionBar instance) {
    injectNativeHomeSelectionBar2(instance);
  }

  @Override
  public void visit(CreditsViewModel instance) {
    injectCreditsViewModel(instance);
  }

  @Override
  public void injectNativeHomeActivity(PPNativeHomeActivity instance) {
    injectPPNativeHomeActivity(instance);
  }

  @Override
  public void injectSignInActivity(SPSignInActivity instance) {
    injectSPSignInActivity(instance);
  }

  @Override
  public void injectSplashScreenActivity(SPSplashScreenActivity instance) {
    injectSPSplashScreenActivity(instance);
  }

  // Like every visit overload, this one is chosen by the argument's compile-time type. A
  // PPNativeHomeActivity passed as a BaseActivity lands here and gets only the three base fields,
  // not its own fourteen.
  @Override
  public void visit(BaseActivity instance) {
    injectBaseActivity(instance);
  }

  // Shares its name with the OpenLatestIssueCommand overload. For a ReaderActivity it sets only
  // the three fields every BaseActivity gets.
  @Override
  public void injectActionSixteen(ReaderActivity instance) {
    injectReaderActivity(instance);
  }

  @Override
  public void visit(CoverFlowIssueAdapter instance) {
    injectCoverFlowIssueAdapter(instance);
  }

  @Override
  public void injectAdapterTwo(IssueFragmentPagerAdapter instance) {
    injectIssueFragmentPagerAdapter(instance);
  }

  @Override
  public void injectAdapterThree(ElementViewHolder instance) {
    injectElementViewHolder(instance);
  }

  // injectActionTwentyOne also serves OpenLibraryAction. For an IssueViewHolder it sets the
  // configuration and the issue repository.
  @Override
  public void injectActionTwentyOne(IssueViewHolder instance) {
    injectIssueViewHolder(instance);
  }

  @Override
  public void injectCachedApiUrlImageView(CachedApiUrlImageView instance) {
    injectCachedApiUrlImageView2(instance);
  }

  @Override
  public void injectCachedUrlImageView(CachedUrlImageView instance) {
    injectCachedUrlImageView2(instance);
  }

  @Override
  public void injectCustomToolbar(CustomToolbar instance) {
    injectCustomToolbar2(instance);
  }

  @Override
  public void injectFreePassSticky(FreePassSticky instance) {
    injectFreePassSticky2(instance);
  }

  @Override
  public void injectIssuePreviewTextView(IssuePreviewTextView instance) {
    injectIssuePreviewTextView2(instance);
  }

  @Override
  public void injectModuleViewLoggedUser(ModuleViewLoggedUser instance) {
    injectModuleViewLoggedUser2(instance);
  }

  @Override
  public void injectNewsstandBottomBar(NewsstandBottomBar instance) {
    injectNewsstandBottomBar2(instance);
  }

  @Override
  public void injectProductPriceTextView(ProductPriceTextView instance) {
    injectProductPriceTextView2(instance);
  }

  @Override
  public void injectSlidingTabLayout(SlidingTabLayout instance) {
    injectSlidingTabLayout2(instance);
  }

  // Receives the Dependencies holder nested in ArticleMediaFragment, not the fragment itself.
  @Override
  public void visit(ArticleMediaFragment.Dependencies instance) {
    injectArticleMediaFragmentDependencies(instance);
  }

  @Override
  public void injectActionOne(ModuleViewLastIssuesAdapter instance) {
    injectModuleViewLastIssuesAdapter(instance);
  }

  @Override
  public void injectComponentTwo(ResideMenuView instance) {
    injectResideMenuView(instance);
  }

  @Override
  public void injectComponentFour(PurchaseButton instance) {
    injectPurchaseButton(instance);
  }

  @Override
  public void injectComponentFive(BestInterviewListFragment instance) {
    injectBestInterviewListFragment(instance);
  }

  @Override
  public void visit(FeaturedArticlePagerAdapter instance) {
    injectFeaturedArticlePagerAdapter(instance);
  }

  @Override
  public void injectActionSeventeen(LogoImageView instance) {
    injectLogoImageView(instance);
  }

  @Override
  public void visit(BannerWebView instance) {
    injectBannerWebView(instance);
  }

  @Override
  public void injectActionTwentyTwo(LoginLabelController instance) {
    injectLoginLabelController(instance);
  }

  @Override
  public void injectActionTwentyFour(BestInterviewsAdapter instance) {
    injectBestInterviewsAdapter(instance);
  }

  @Override
  public void injectContactUsDialogFragment(ContactUsDialogFragment instance) {
    injectContactUsDialogFragment2(instance);
  }

  @Override
  public void injectCouponFragment(CouponFragment instance) {
    injectCouponFragment2(instance);
  }

  @Override
  public void injectCreditsDialogFragment(CreditsDialogFragment instance) {
    injectCreditsDialogFragment2(instance);
  }

  @Override
  public void injectFeedDetailsFragment(FeedDetailsFragment instance) {
    injectFeedDetailsFragment2(instance);
  }

  @Override
  public void injectFeedFragment(FeedFragment instance) {
    injectFeedFragment2(instance);
  }

  @Override
  public void injectIssueDetailsFragment(IssueDetailsFragment instance) {
    injectIssueDetailsFragment2(instance);
  }

  @Override
  public void injectMainIssueSelectionFragment(MainPublicationIssueSelectionFragment instance) {
    injectMainPublicationIssueSelectionFragment(instance);
  }

  @Override
  public void injectNewsstandTabbedFragment(NewstandTabbedContainerFragment instance) {
    injectNewstandTabbedContainerFragment(instance);
  }

  @Override
  public void injectPublicationSelectionFragment(PublicationSelectionFragment instance) {
    injectPublicationSelectionFragment2(instance);
  }

  @Override
  public void injectPurchaseRestoreFragment(PurchaseRestoreFragment instance) {
    injectPurchaseRestoreFragment2(instance);
  }

  @Override
  public void injectAppListFragment(SPAppListFragment instance) {
    injectSPAppListFragment(instance);
  }

  @Override
  public void injectLoginFragment(SPLoginFragment instance) {
    injectSPLoginFragment(instance);
  }

  @Override
  public void injectTableOfContentsFragment(SPTableOfContentsDialogFragment instance) {
    injectSPTableOfContentsDialogFragment(instance);
  }

  @Override
  public void injectSearchNewsstandFragment(SearchNewsstandDialogFragment instance) {
    injectSearchNewsstandDialogFragment(instance);
  }

  @Override
  public void injectSettingsFragment(SettingsFragment instance) {
    injectSettingsFragment2(instance);
  }

  @Override
  public void injectWebContentLiveFragment(WebContentLiveFragment instance) {
    injectWebContentLiveFragment2(instance);
  }

  @Override
  public void visit(ArchiveIssueSelectionFragmentTablet instance) {
    injectArchiveIssueSelectionFragmentTablet(instance);
  }

  @Override
  public void injectFragmentOne(WebBasedHomeFragment instance) {
    injectWebBasedHomeFragment(instance);
  }

  @Override
  public void visit(NativeHomeNewsstandFragment instance) {
    injectNativeHomeNewsstandFragment(instance);
  }

  @Override
  public void visit(BaseFragment instance) {
    injectBaseFragment(instance);
  }

  @Override
  public void visit(ArchivePanelFragment instance) {
    injectArchivePanelFragment(instance);
  }

  // injectDataSource also takes ArchiveReceiver. For a MagazineFlowFragment it sets eight service
  // fields.
  @Override
  public void injectDataSource(MagazineFlowFragment instance) {
    injectMagazineFlowFragment(instance);
  }

  @Override
  public void injectViewHelper(TransactionRedeemer instance) {
    injectTransactionRedeemer(instance);
  }

  @Override
  public void injectPaywallDialogFragment(PaywallDialogFragment instance) {
    injectPaywallDialogFragment2(instance);
  }

  @Override
  public void visit(SinglePurchaseView instance) {
    injectSinglePurchaseView(instance);
  }

  @Override
  public void visit(ResourceCache instance) {
    injectResourceCache(instance);
  }

  @Override
  public void visit(BaseReaderActivity instance) {
    injectBaseReaderActivity(instance);
  }

  @Override
  public void visit(PPConfiguration instance) {
    injectPPConfiguration(instance);
  }

  // Takes the reader.util.pageload IssueDownloader, a different type from the drawable-package
  // IssueDownloader handled earlier. Only its reporter is set.
  @Override
  public void visit(com.ralsavia.reader.util.pageload.IssueDownloader instance) {
    injectcomralsaviareaderutilpageloadIssueDownloader(instance);
  }

  @Override
  public void visit(PPAdView instance) {
    injectPPAdView(instance);
  }

  @Override
  public void visit(UrlPpbtBroadcastReceiver instance) {
    injectUrlPpbtBroadcastReceiver(instance);
  }

  @Override
  public void visit(IssueLoadTask instance) {
    injectIssueLoadTask(instance);
  }

  @Override
  public void visit(ContentWebViewClient instance) {
    injectContentWebViewClient(instance);
  }

  @Override
  public void visit(CoverUrlProvider instance) {
    injectCoverUrlProvider(instance);
  }

  // Not cached here, so each call goes back to the module's FolioReaderProvider.
  @Override
  public FolioLoader getFolioReader() {
    return getFolioLoader();
  }

  // Cached. The first call triggers createIssueUpdateChecker through the lambda in initialize, and
  // later calls return that same listener, which SPApplication and BaseReaderActivity also
  // receive.
  @Override
  public IssueActionListener getIssueActionListener() {
    return issueActionListenerProvider.get();
  }

  @Override
  public TocView tocView() {
    return getTocView();
  }

  // Returns the single cached LinkHandler that also feeds deep links, ContentWebViewClient and
  // BaseReaderActivity.
  @Override
  public LinkHandler getLinkHandler() {
    return linkHandlerProvider.get();
  }

  // Returns the reader.model ImageLoader built from the API client on each call, not the cached
  // image loader that views and the toolbar receive.
  @Override
  public ImageLoader getImageLoader() {
    return getModelImageLoader();
  }

  @Override
  public MenuBuilderFactory menuBuilderFactory() {
    return getMenuBuilderFactory();
  }

  // Builds a new ReaderSearchPresenter and SearchController request on each call.
  @Override
  public SearchController getSearchService() {
    return getSearchController();
  }

  @Override
  public AssetResolver assetResolver() {
    return getAssetResolver();
  }

  @Override
  public AnalyticsTracker getAnalyticsTracker() {
    return analyticsTrackerProvider.get();
  }

  // Returns the scoped TransactionCache, the same object that IssueCommand, SearchPresenter, the
  // purchase views and the fragments receive.
  @Override
  public TransactionCache getBillingService() {
    return transactionCacheProvider.get();
  }

  @Override
  public RalsaviaApi getApiClient() {
    return ralsaviaApiProvider.get();
  }

  @Override
  public WorkerThread getWorkerThread() {
    return workerThreadProvider.get();
  }

  // The same IssueTask instance that is injected into SPApplication, ResourceCache and every
  // reader.model.task IssueLoadTask.
  @Override
  public IssueTask getIssueModel() {
    return issueTaskProvider.get();
  }

  @Override
  public ThemeColorSource getJournalModel() {
    return themeColorSourceProvider.get();
  }

  // The single cached IssueArchive. visit(IssueArchive) is the separate hook that gives a
  // RemoteIssuesArchive its parser.
  @Override
  public IssueArchive getIssueArchive() {
    return issueArchiveProvider.get();
  }

  @Override
  public ConfigurationView getSettings() {
    return configurationViewProvider.get();
  }

  @Override
  public BitmapDrawableLoader getImageCache() {
    return bitmapDrawableLoaderProvider.get();
  }

  @Override
  public TaskExecutor getTaskExecutor() {
    return taskExecutorProvider.get();
  }

  @Override
  public AppConfiguration getConfiguration() {
    return appConfigurationProvider.get();
  }

  @Override
  public FavoriteStore getFavoriteStore() {
    return favoriteStoreProvider.get();
  }

  @Override
  public IssueActions getIssueActions() {
    return issueActionsProvider.get();
  }

  // Fills fifteen application fields. Each get() on a DoubleCheck provider that has not yet been
  // asked builds its object at that moment, so for bindings not already built, the order of these
  // setters is also the order in which they are first created, ending with the push notification
  // manager.
  private SPApplication injectSPApplication(SPApplication instance) {
    SPApplicationSetters.setAppState(instance, ralsaviaAppStateProvider.get());
    SPApplicationSetters.setFileLoader(instance, resourceCacheProvider.get());
    SPApplicationSetters.setFavoriteStore(instance, favoriteStoreProvider.get());
    SPApplicationSetters.setHighlightStore(instance, highlightStoreProvider.get());
    SPApplicationSetters.setNotesStore(instance, notesStoreProvider.get());
    SPApplicationSetters.setIssueArchive(instance, issueArchiveProvider.get());
    SPApplicationSetters.setNotificationHelper(instance, notificationHelperProvider.get());
    SPApplicationSetters.setConfiguration(instance, appConfigurationProvider.get());
    SPApplicationSetters.setIssueRepository(instance, issueTaskProvider.get());
    // Triggers the lambda in initialize on its first use, so the issue update checker is created
    // here unless getIssueActionListener() already ran.
    SPApplicationSetters.setIssueActionListener(instance, issueActionListenerProvider.get());
    SPApplicationSetters.setImageLoader(instance, imageLoaderProvider.get());
    SPApplicationSetters.setAuthSession(instance, authInfoProvider.get());
    SPApplicationSetters.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
    SPApplicationSetters.setFontProvider(instance, fontProvider.get());
    SPApplicationSetters.setPushNotificationManager(instance, pushNotificationManagerProvider.get());
    return instance;
  }

  // IssueStateUpdater is also a cached binding here, but this method fills the fields of whatever
  // instance it is given: the configuration, the purchase receiver and the archive receiver as its
  // syncer.
  private IssueStateUpdater injectIssueStateUpdater2(IssueStateUpdater instance) {
    IssueStateUpdaterInjector.setConfiguration(instance, appConfigurationProvider.get());
    IssueStateUpdaterInjector.setPurchaseReceiver(instance, purchaseUpdateReceiverProvider.get());
    IssueStateUpdaterInjector.setSyncer(instance, archiveReceiverProvider.get());
    return instance;
  }

  // Gives the monitor the cached connectivity observer as its listener, the same object
  // PPNativeHomeActivity gets.
  private NetworkMonitor injectNetworkMonitor(NetworkMonitor instance) {
    NetworkMonitorBinder.setListener(instance, connectivityObserverProvider.get());
    return instance;
  }

  // Links the archive receiver to the single cached IssueArchive.
  private ArchiveReceiver injectArchiveReceiver(ArchiveReceiver instance) {
    ArchiveReceiverBinder.setIssueSource(instance, issueArchiveProvider.get());
    return instance;
  }

  // The toolbar builder gets the URL resolver, the internal image loader, the configuration, and
  // the favorite store in its bookmarks slot.
  private ToolbarMenuBuilder injectToolbarMenuBuilder(ToolbarMenuBuilder instance) {
    ToolbarMenuInjector.injectUrlResolver(instance, urlResolverProvider.get());
    ToolbarMenuInjector.injectImageLoader(instance, imageLoaderProvider.get());
    ToolbarMenuInjector.injectConfiguration(instance, appConfigurationProvider.get());
    ToolbarMenuInjector.injectBookmarks(instance, favoriteStoreProvider.get());
    return instance;
  }

  // The drawable-package downloader gets the issue archive and the RalsaviaApi wrapper, not the
  // raw client.
  private IssueDownloader injectIssueDownloader(IssueDownloader instance) {
    IssueDownloaderInjector.setIssueArchive(instance, issueArchiveProvider.get());
    IssueDownloaderInjector.setApiClient(instance, ralsaviaApiProvider.get());
    return instance;
  }

  // The bitmap cache slot receives the internal image loader from imageLoaderProvider.
  private DrawableDownloader injectDrawableDownloader(DrawableDownloader instance) {
    PresenterFieldInjector.setBitmapCache(instance, imageLoaderProvider.get());
    return instance;
  }

  // Wires both billing stores: the purchase store slot takes the TransactionRepository, and the
  // transaction store slot takes the TransactionStore.
  private PurchaseSynchronizer injectPurchaseSynchronizer(PurchaseSynchronizer instance) {
    PurchaseSynchronizerInjector.setPurchaseStore(instance, transactionRepositoryProvider.get());
    PurchaseSynchronizerInjector.setTransactionStore(instance, transactionStoreProvider.get());
    return instance;
  }

  // Each ApiUrlLoader injection requests a new lookup interactor through getIssueLookupInteractor.
  private ApiUrlLoader injectApiUrlLoader(ApiUrlLoader instance) {
    ApiUrlLoaderInjector.setUrlService(instance, getIssueLookupInteractor());
    return instance;
  }

  // The browser URL receiver is requested from the module per injection, unlike the two cached
  // configuration objects set alongside it.
  private SessionLifecycleCallbacks injectSessionLifecycleCallbacks(SessionLifecycleCallbacks instance) {
    SessionLifecycleInjector.injectConfigurationManager(instance, configurationManagerProvider.get());
    SessionLifecycleInjector.injectConfiguration(instance, appConfigurationProvider.get());
    SessionLifecycleInjector.injectBrowserUrlReceiver(instance, getUrlPpbtBroadcastReceiver());
    return instance;
  }

  // API commands get the API wrapper, the configuration and the task executor as their thread
  // executor.
  private ApiCommand injectApiCommand(ApiCommand instance) {
    ApiCommandInjector.injectApi(instance, ralsaviaApiProvider.get());
    ApiCommandInjector.injectConfiguration(instance, appConfigurationProvider.get());
    ApiCommandInjector.injectThreadExecutor(instance, taskExecutorProvider.get());
    return instance;
  }

  // Most commands below receive only the shared IssueActions. The ones with more fields also get
  // the cached configuration, API, executor or analytics tracker.
  private NewsstandCommand injectNewsstandCommand(NewsstandCommand instance) {
    NewsstandCommandInjector.injectNavigator(instance, issueActionsProvider.get());
    NewsstandCommandInjector.injectTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private NavigatorRefreshCommand injectNavigatorRefreshCommand(NavigatorRefreshCommand instance) {
    NavigatorRefreshInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  // Filled through CouponInjector with navigator, configuration and API, the same three cached
  // objects other commands use.
  private OpenRalsaviaFeedCommand injectOpenRalsaviaFeedCommand(OpenRalsaviaFeedCommand instance) {
    CouponInjector.injectNavigator(instance, issueActionsProvider.get());
    CouponInjector.injectConfiguration(instance, appConfigurationProvider.get());
    CouponInjector.injectApi(instance, ralsaviaApiProvider.get());
    return instance;
  }

  private ActivityNavigationCommand injectActivityNavigationCommand(ActivityNavigationCommand instance) {
    ActivityNavigationInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private ReturnHomeCommand injectReturnHomeCommand(ReturnHomeCommand instance) {
    ReturnHomeInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private OpenSectionCommand injectOpenSectionCommand(OpenSectionCommand instance) {
    OpenSectionInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private OpenBrowseCommand injectOpenBrowseCommand(OpenBrowseCommand instance) {
    OpenBrowseInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  // Besides the navigator, the channel presenter slot takes a freshly built IssueListLoader from
  // getIssueListLoader.
  private ChannelSelectCommand injectChannelSelectCommand(ChannelSelectCommand instance) {
    ChannelSelectInjector.injectNavigator(instance, issueActionsProvider.get());
    ChannelSelectInjector.injectChannelPresenter(instance, getIssueListLoader());
    return instance;
  }

  // Sets four fields: the navigator and transaction cache are cached, the archived-issues
  // interactor is built new for this command, and the issue converter comes from the unscoped
  // issue fetcher.
  private IssueCommand injectIssueCommand(IssueCommand instance) {
    IssueCommandInjector.injectNavigator(instance, issueActionsProvider.get());
    IssueCommandInjector.injectBillingService(instance, transactionCacheProvider.get());
    IssueCommandInjector.injectPresenter(instance, getArchivedIssuesInteractorImpl());
    IssueCommandInjector.injectIssueConverter(instance, issueFetcherProvider.get());
    return instance;
  }

  private ConfigOpenCommand injectConfigOpenCommand(ConfigOpenCommand instance) {
    ConfigOpenInjector.injectNavigator(instance, issueActionsProvider.get());
    ConfigOpenInjector.injectConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // The coupon view slot receives a TransactionRedeemer requested from the module for this
  // injection.
  private RedeemCouponCommand injectRedeemCouponCommand(RedeemCouponCommand instance) {
    RedeemCouponInjector.injectCouponView(instance, getTransactionRedeemer());
    return instance;
  }

  // The navigator is shared, while the restore-purchase presenter is requested from its unscoped
  // provider.
  private RestorePurchaseCommand injectRestorePurchaseCommand(RestorePurchaseCommand instance) {
    LoginCommandInjector.injectNavigator(instance, issueActionsProvider.get());
    LoginCommandInjector.injectRestorePurchasePresenter(instance, restorePurchasePresenterProvider.get());
    return instance;
  }

  // The login presenter is unscoped, so each SsoLoginCommand gets its own, alongside the cached
  // configuration and API.
  private SsoLoginCommand injectSsoLoginCommand(SsoLoginCommand instance) {
    BaseCommandInjector.setSsoLoginPresenter(instance, loginPresenterProvider.get());
    BaseCommandInjector.setConfiguration(instance, appConfigurationProvider.get());
    BaseCommandInjector.setApi(instance, ralsaviaApiProvider.get());
    return instance;
  }

  private TrackEventCommand injectTrackEventCommand(TrackEventCommand instance) {
    TrackEventCommandInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    return instance;
  }

  // Same three cached objects as ApiCommand: executor, configuration and API.
  private UpdateDpmTokenCommand injectUpdateDpmTokenCommand(UpdateDpmTokenCommand instance) {
    UpdateDpmTokenCommandInjector.setThreadExecutor(instance, taskExecutorProvider.get());
    UpdateDpmTokenCommandInjector.setConfiguration(instance, appConfigurationProvider.get());
    UpdateDpmTokenCommandInjector.setApi(instance, ralsaviaApiProvider.get());
    return instance;
  }

  // Sets four fields: the navigator, the configuration, the refresh registry binding as the
  // publication list use case, and a per-call IssueListInteractor as the archived issue use case.
  private OpenLatestIssueCommand injectOpenLatestIssueCommand(OpenLatestIssueCommand instance) {
    ActionFieldInjector.setNavigator(instance, issueActionsProvider.get());
    ActionFieldInjector.setConfiguration(instance, appConfigurationProvider.get());
    ActionFieldInjector.setPublicationListUseCase(instance, issueRefreshCallbackRegistryProvider.get());
    ActionFieldInjector.setArchivedIssueUseCase(instance, getIssueListInteractor());
    return instance;
  }

  // The archived issue use case gets an IssueListInteractor requested for this action, and the
  // publication repository slot receives the cached IssueRepository.
  private ReadIssueAction injectReadIssueAction(ReadIssueAction instance) {
    ReadIssueActionInjector.setNavigator(instance, issueActionsProvider.get());
    ReadIssueActionInjector.setArchivedIssueUseCase(instance, getIssueListInteractor());
    ReadIssueActionInjector.setPublicationRepository(instance, issueRepositoryProvider.get());
    return instance;
  }

  private ShowNavigatorAction injectShowNavigatorAction(ShowNavigatorAction instance) {
    ShowNavigatorActionInjector.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  // Shares the refresh registry binding as its publication list use case with HomePresenter and
  // OpenLatestIssueCommand.
  private PublicationListAction injectPublicationListAction(PublicationListAction instance) {
    PublicationListActionInjector.setNavigator(instance, issueActionsProvider.get());
    PublicationListActionInjector.setPublicationListUseCase(instance, issueRefreshCallbackRegistryProvider.get());
    return instance;
  }

  private ShowPublicationsAction injectShowPublicationsAction(ShowPublicationsAction instance) {
    ShowPublicationsActionInjector.setNavigator(instance, issueActionsProvider.get());
    ShowPublicationsActionInjector.setPublicationRepository(instance, issueRepositoryProvider.get());
    return instance;
  }

  private OpenLibraryAction injectOpenLibraryAction(OpenLibraryAction instance) {
    OpenLibraryActionInjector.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private OpenSettingsAction injectOpenSettingsAction(OpenSettingsAction instance) {
    OpenSettingsActionInjector.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private OpenSearchAction injectOpenSearchAction(OpenSearchAction instance) {
    OpenSearchActionInjector.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private OpenAboutAction injectOpenAboutAction(OpenAboutAction instance) {
    NavigatorInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  // Takes the RalsaviaApiClient itself, not the RalsaviaApi wrapper most other classes get. The
  // main thread runner slot receives the cached TaskRunner.
  private PurchaseChecker injectPurchaseChecker(PurchaseChecker instance) {
    PurchaseCheckerInjector.setIssueNavigator(instance, issueActionsProvider.get());
    PurchaseCheckerInjector.setMainThreadRunner(instance, taskRunnerProvider.get());
    PurchaseCheckerInjector.setRalsaviaApi(instance, ralsaviaApiClientProvider.get());
    return instance;
  }

  // The connector receives the broadcast manager, the purchase receiver, the configuration and the
  // API, all cached.
  private BillingServiceConnector injectBillingServiceConnector(BillingServiceConnector instance) {
    BillingServiceConnectorInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
    BillingServiceConnectorInjector.setUpdateReceiver(instance, purchaseUpdateReceiverProvider.get());
    BillingServiceConnectorInjector.setConfiguration(instance, appConfigurationProvider.get());
    BillingServiceConnectorInjector.setRalsaviaApi(instance, ralsaviaApiProvider.get());
    return instance;
  }

  // Both menu presenters are unscoped, so each MenuPresenter receives its own pair together with
  // the shared configuration.
  private MenuPresenter injectMenuPresenter(MenuPresenter instance) {
    MenuPresenterInjector.setResideMenuPresenter(instance, resideMenuPresenterProvider.get());
    MenuPresenterInjector.setTabBarPresenter(instance, tabBarMenuPresenterProvider.get());
    MenuPresenterInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // Sets six fields. The issue detail interactor fills the issue repository slot, the
  // IssueRepository fills the publication repository slot, and the HomeContract binding fills the
  // issue store slot.
  private SearchPresenter injectSearchPresenter(SearchPresenter instance) {
    SearchPresenterInjector.injectSearchManager(instance, searchIssueFetcherProvider.get());
    SearchPresenterInjector.injectIssueRepository(instance, issueDetailInteractorProvider.get());
    SearchPresenterInjector.injectBillingService(instance, transactionCacheProvider.get());
    SearchPresenterInjector.injectPublicationRepository(instance, issueRepositoryProvider.get());
    SearchPresenterInjector.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    SearchPresenterInjector.injectIssueStore(instance, homeContractProvider.get());
    return instance;
  }

  // The refresh registry binding, the shared mapper, the configuration and the layout metrics;
  // only the registry is unscoped.
  private HomePresenter injectHomePresenter(HomePresenter instance) {
    HomePresenterInjector.setPublicationListUseCase(instance, issueRefreshCallbackRegistryProvider.get());
    HomePresenterInjector.setPublicationListMapper(instance, publicationListMapperProvider.get());
    HomePresenterInjector.setConfiguration(instance, appConfigurationProvider.get());
    HomePresenterInjector.setLayoutMetrics(instance, layoutMetricsProvider.get());
    return instance;
  }

  // Sets seven fields. The action handler and the issue list interactor are requested per call,
  // and the executor is a new RestartingExecutor on the shared worker thread.
  private IssuePresenter injectIssuePresenter(IssuePresenter instance) {
    IssuePresenterInjector.injectIssueFetcher(instance, issueFetcherProvider.get());
    IssuePresenterInjector.injectListener(instance, getIssueActionHandler());
    IssuePresenterInjector.injectIssueService(instance, getIssueListInteractor());
    IssuePresenterInjector.injectPurchaseService(instance, transactionCacheProvider.get());
    IssuePresenterInjector.injectConfiguration(instance, appConfigurationProvider.get());
    IssuePresenterInjector.injectApiClient(instance, ralsaviaApiProvider.get());
    IssuePresenterInjector.injectExecutor(instance, createRestartingExecutor());
    return instance;
  }

  // The SSO presenter slot takes the cached account checker, and the auth presenter slot takes a
  // login presenter from its unscoped provider.
  private SSOFragment injectSSOFragment2(SSOFragment instance) {
    SSOFragmentInjector.injectLayoutMetrics(instance, layoutMetricsProvider.get());
    SSOFragmentInjector.injectSsoPresenter(instance, appAccountCheckerProvider.get());
    SSOFragmentInjector.injectAuthPresenter(instance, loginPresenterProvider.get());
    SSOFragmentInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private SSOLoginFragment injectSSOLoginFragment2(SSOLoginFragment instance) {
    SSOLoginFragmentInjector.injectConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // The billing presenter is a new SubscriptionPresenter for each injection. The utilities slot
  // receives the BitmapDrawableLoader.
  private SSOProfileFragment injectSSOProfileFragment2(SSOProfileFragment instance) {
    SSOProfileFragmentInjector.injectImageLoader(instance, imageLoaderProvider.get());
    SSOProfileFragmentInjector.injectConfiguration(instance, appConfigurationProvider.get());
    SSOProfileFragmentInjector.injectUtilities(instance, bitmapDrawableLoaderProvider.get());
    SSOProfileFragmentInjector.injectBillingPresenter(instance, subscriptionPresenterProvider.get());
    return instance;
  }

  private NativeHomeSelectionBar injectNativeHomeSelectionBar2(NativeHomeSelectionBar instance) {
    SelectionBarInjector.injectLiveConfigurationListener(instance, configurationViewProvider.get());
    return instance;
  }

  // The view model gets the drawable loader, the unscoped Context and the configuration.
  private CreditsViewModel injectCreditsViewModel(CreditsViewModel instance) {
    CreditsViewModelInjector.setBitmapDrawableLoader(instance, bitmapDrawableLoaderProvider.get());
    CreditsViewModelInjector.setContext(instance, contextProvider.get());
    CreditsViewModelInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // Runs the three BaseActivity setters first, then fourteen of its own.
  // configurationManagerProvider fills both injectConfigurationLoader and setConfiguration, and
  // being cached, both fields refer to one ConfigurationManager.
  private PPNativeHomeActivity injectPPNativeHomeActivity(PPNativeHomeActivity instance) {
    BaseActivityInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    BaseActivityInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
    BaseActivityInjector.injectConfigurationLoader(instance, configurationManagerProvider.get());
    PPNativeHomeActivityInjector.setHomeModel(instance, themeColorSourceProvider.get());
    PPNativeHomeActivityInjector.setMenuHelper(instance, layoutMetricsProvider.get());
    // The startup presenter is unscoped, and so are the splash presenter and deep link handler
    // below. Each activity injection requests its own.
    PPNativeHomeActivityInjector.setHomeLoader(instance, startupPresenterProvider.get());
    PPNativeHomeActivityInjector.setConfiguration(instance, configurationManagerProvider.get());
    PPNativeHomeActivityInjector.setDeepLinkHandler(instance, deepLinkHandlerProvider.get());
    PPNativeHomeActivityInjector.setSplashController(instance, splashPresenterProvider.get());
    PPNativeHomeActivityInjector.setPublicationProvider(instance, publicationRepositoryProvider.get());
    PPNativeHomeActivityInjector.setNavigator(instance, issueActionsProvider.get());
    PPNativeHomeActivityInjector.setToolbarController(instance, navigationHandlerProvider.get());
    PPNativeHomeActivityInjector.setLifecycleTracker(instance, lifecycleProvider.get());
    PPNativeHomeActivityInjector.setStatusMonitor(instance, connectivityObserverProvider.get());
    PPNativeHomeActivityInjector.setSubscriptionManager(instance, homeContractProvider.get());
    PPNativeHomeActivityInjector.setConfigurationView(instance, configurationViewProvider.get());
    PPNativeHomeActivityInjector.setDrawableLoader(instance, bitmapDrawableLoaderProvider.get());
    return instance;
  }

  // The three base fields, then a sign-in presenter from its unscoped provider.
  private SPSignInActivity injectSPSignInActivity(SPSignInActivity instance) {
    BaseActivityInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    BaseActivityInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
    BaseActivityInjector.injectConfigurationLoader(instance, configurationManagerProvider.get());
    SPSignInActivityInjector.setSignInPresenter(instance, signInPresenterProvider.get());
    return instance;
  }

  // The configuration manager and the app configuration are each passed twice, once by the base
  // setters and once by the splash setters, and each time it is the same cached object.
  private SPSplashScreenActivity injectSPSplashScreenActivity(SPSplashScreenActivity instance) {
    BaseActivityInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    BaseActivityInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
    BaseActivityInjector.injectConfigurationLoader(instance, configurationManagerProvider.get());
    SPSplashScreenActivityInjector.setConfigurationManager(instance, configurationManagerProvider.get());
    SPSplashScreenActivityInjector.setAppState(instance, ralsaviaAppStateProvider.get());
    SPSplashScreenActivityInjector.setAppConfiguration(instance, appConfigurationProvider.get());
    // The application repository slot receives the unscoped presenters-package AppNavigator chain.
    SPSplashScreenActivityInjector.setApplicationRepository(instance, appListPresenterProvider.get());
    SPSplashScreenActivityInjector.setSessionManager(instance, appAccountCheckerProvider.get());
    SPSplashScreenActivityInjector.setTransactionApi(instance, ralsaviaApiProvider.get());
    SPSplashScreenActivityInjector.setBackgroundExecutor(instance, taskExecutorProvider.get());
    SPSplashScreenActivityInjector.setBillingService(instance, transactionCacheProvider.get());
    return instance;
  }

  // Sets only the fields declared for BaseActivity. Subclasses have their own inject methods that
  // repeat these three calls, so injecting a subclass through this overload leaves its own fields
  // unset.
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivityInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    BaseActivityInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
    BaseActivityInjector.injectConfigurationLoader(instance, configurationManagerProvider.get());
    return instance;
  }

  private ReaderActivity injectReaderActivity(ReaderActivity instance) {
    BaseActivityInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    BaseActivityInjector.injectAnalytics(instance, analyticsTrackerProvider.get());
    BaseActivityInjector.injectConfigurationLoader(instance, configurationManagerProvider.get());
    return instance;
  }

  // The adapter gets the transaction cache and the issue state updater, both cached.
  private CoverFlowIssueAdapter injectCoverFlowIssueAdapter(CoverFlowIssueAdapter instance) {
    CoverFlowAdapterInjector.setBillingService(instance, transactionCacheProvider.get());
    CoverFlowAdapterInjector.setIssueStateUpdater(instance, issueStateUpdaterProvider.get());
    return instance;
  }

  private IssueFragmentPagerAdapter injectIssueFragmentPagerAdapter(IssueFragmentPagerAdapter instance) {
    PagerAdapterFieldSetter.setLayoutMetrics(instance, layoutMetricsProvider.get());
    return instance;
  }

  private ElementViewHolder injectElementViewHolder(ElementViewHolder instance) {
    return instance;
  }

  // The data store slot receives the cached IssueRepository.
  private IssueViewHolder injectIssueViewHolder(IssueViewHolder instance) {
    IssueViewHolderFieldSetter.setAppConfiguration(instance, appConfigurationProvider.get());
    IssueViewHolderFieldSetter.setDataStore(instance, issueRepositoryProvider.get());
    return instance;
  }

  // A CachedApiUrlImageView is passed to CachedUrlImageViewInjector first as a CachedUrlImageView,
  // then gets its own session field from the cached AuthInfo.
  private CachedApiUrlImageView injectCachedApiUrlImageView2(CachedApiUrlImageView instance) {
    CachedUrlImageViewInjector.setImageLoader(instance, imageLoaderProvider.get());
    CachedUrlImageViewInjector.setColorManager(instance, configurationViewProvider.get());
    CachedApiUrlImageViewInjector.setSession(instance, authInfoProvider.get());
    return instance;
  }

  private CachedUrlImageView injectCachedUrlImageView2(CachedUrlImageView instance) {
    CachedUrlImageViewInjector.setImageLoader(instance, imageLoaderProvider.get());
    CachedUrlImageViewInjector.setColorManager(instance, configurationViewProvider.get());
    return instance;
  }

  // Six fields, all cached: the image loader, the configuration view as settings source, the
  // drawable loader as image cache, the layout metrics, the theme colors and the configuration.
  private CustomToolbar injectCustomToolbar2(CustomToolbar instance) {
    CustomToolbarInjector.setImageLoader(instance, imageLoaderProvider.get());
    CustomToolbarInjector.setSettingsSource(instance, configurationViewProvider.get());
    CustomToolbarInjector.setImageCache(instance, bitmapDrawableLoaderProvider.get());
    CustomToolbarInjector.setLayoutMetrics(instance, layoutMetricsProvider.get());
    CustomToolbarInjector.setModel(instance, themeColorSourceProvider.get());
    CustomToolbarInjector.setAppConfig(instance, appConfigurationProvider.get());
    return instance;
  }

  private FreePassSticky injectFreePassSticky2(FreePassSticky instance) {
    FreePassStickyBinder.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  private IssuePreviewTextView injectIssuePreviewTextView2(IssuePreviewTextView instance) {
    IssuePreviewTextViewBinder.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private ModuleViewLoggedUser injectModuleViewLoggedUser2(ModuleViewLoggedUser instance) {
    ModuleViewLoggedUserInjector.injectNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  // The bottom bar receives the publication repository, navigator, layout metrics and
  // configuration.
  private NewsstandBottomBar injectNewsstandBottomBar2(NewsstandBottomBar instance) {
    NewsstandBottomBarInjector.setPublicationRepository(instance, publicationRepositoryProvider.get());
    NewsstandBottomBarInjector.setNavigator(instance, issueActionsProvider.get());
    NewsstandBottomBarInjector.setLayoutMetrics(instance, layoutMetricsProvider.get());
    NewsstandBottomBarInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // Five purchase-related fields, among them the broadcast manager and the issue state updater.
  private ProductPriceTextView injectProductPriceTextView2(ProductPriceTextView instance) {
    ProductPriceTextViewInjector.setConfiguration(instance, appConfigurationProvider.get());
    ProductPriceTextViewInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
    ProductPriceTextViewInjector.setPublicationRepository(instance, publicationRepositoryProvider.get());
    ProductPriceTextViewInjector.setIssueStateUpdater(instance, issueStateUpdaterProvider.get());
    ProductPriceTextViewInjector.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  // The tab icon loader is the drawable loader, and the tab style slot receives the layout
  // metrics.
  private SlidingTabLayout injectSlidingTabLayout2(SlidingTabLayout instance) {
    SlidingTabLayoutInjector.setTabIconLoader(instance, bitmapDrawableLoaderProvider.get());
    SlidingTabLayoutInjector.setTabStyle(instance, layoutMetricsProvider.get());
    SlidingTabLayoutInjector.setConfigurationView(instance, configurationViewProvider.get());
    return instance;
  }

  private ArticleMediaFragment.Dependencies injectArticleMediaFragmentDependencies(ArticleMediaFragment.Dependencies instance) {
    FeaturedPageDependenciesInjector.setNavigator(instance, issueActionsProvider.get());
    FeaturedPageDependenciesInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // Unlike the other views, this adapter gets the navigation-package AppNavigator itself rather
  // than the IssueActions derived from it.
  private ModuleViewLastIssuesAdapter injectModuleViewLastIssuesAdapter(ModuleViewLastIssuesAdapter instance) {
    ModuleViewLastIssuesAdapterInjector.injectNavigator(instance, appNavigatorProvider.get());
    return instance;
  }

  private ResideMenuView injectResideMenuView(ResideMenuView instance) {
    ResideMenuViewInjector.setImageLoader(instance, imageLoaderProvider.get());
    return instance;
  }

  // Four fields. The product list interactor is unscoped, and the purchase receiver fills the
  // access checker slot.
  private PurchaseButton injectPurchaseButton(PurchaseButton instance) {
    PurchaseButtonInjector.setAppComponent(instance, productListInteractorProvider.get());
    PurchaseButtonInjector.setBillingManager(instance, transactionCacheProvider.get());
    PurchaseButtonInjector.setConfiguration(instance, appConfigurationProvider.get());
    PurchaseButtonInjector.setAccessChecker(instance, purchaseUpdateReceiverProvider.get());
    return instance;
  }

  // Gets the API wrapper and the navigator, both cached.
  private BestInterviewListFragment injectBestInterviewListFragment(BestInterviewListFragment instance) {
    BestInterviewListFragmentInjector.setApiClient(instance, ralsaviaApiProvider.get());
    BestInterviewListFragmentInjector.setNavigator(instance, issueActionsProvider.get());
    return instance;
  }

  private FeaturedArticlePagerAdapter injectFeaturedArticlePagerAdapter(FeaturedArticlePagerAdapter instance) {
    FeaturedArticlePagerAdapterInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  private LogoImageView injectLogoImageView(LogoImageView instance) {
    LogoImageViewInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  private BannerWebView injectBannerWebView(BannerWebView instance) {
    BannerWebViewHelper.setTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  // The session slot takes the cached account checker, the same one the SSO fragment uses.
  private LoginLabelController injectLoginLabelController(LoginLabelController instance) {
    LoginLabelControllerBinder.setConfiguration(instance, configurationViewProvider.get());
    LoginLabelControllerBinder.setSession(instance, appAccountCheckerProvider.get());
    return instance;
  }

  // Five fields. The product list interactor is unscoped, and the rest are cached, including the
  // purchase receiver in the last slot.
  private BestInterviewsAdapter injectBestInterviewsAdapter(BestInterviewsAdapter instance) {
    BestInterviewsAdapterInjector.injectConfiguration(instance, appConfigurationProvider.get());
    BestInterviewsAdapterInjector.injectNavigator(instance, issueActionsProvider.get());
    BestInterviewsAdapterInjector.injectGetSubscriptionListUseCase(instance, productListInteractorProvider.get());
    BestInterviewsAdapterInjector.injectPurchasedTransactions(instance, transactionCacheProvider.get());
    BestInterviewsAdapterInjector.injectFirebaseBillingReceiver(instance, purchaseUpdateReceiverProvider.get());
    return instance;
  }

  // The presenter comes from the unscoped contact form chain: archived issues task, then loader,
  // then presenter.
  private ContactUsDialogFragment injectContactUsDialogFragment2(ContactUsDialogFragment instance) {
    ContactUsDialogFragmentInjector.setAppConfiguration(instance, appConfigurationProvider.get());
    ContactUsDialogFragmentInjector.setPresenter(instance, contactFormPresenterProvider.get());
    ContactUsDialogFragmentInjector.setConfigurationView(instance, configurationViewProvider.get());
    return instance;
  }

  // Each injection gets a new HelperViewPresenter around a transaction redeemer requested from the
  // module.
  private CouponFragment injectCouponFragment2(CouponFragment instance) {
    CouponFragmentInjector.setPresenter(instance, getHelperViewPresenter());
    return instance;
  }

  private CreditsDialogFragment injectCreditsDialogFragment2(CreditsDialogFragment instance) {
    CreditsDialogFragmentInjector.setThemeManager(instance, configurationViewProvider.get());
    CreditsDialogFragmentInjector.setAppConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // Feed fragments are BaseFragments, so the two base setters run first and the subclass fields
  // follow.
  private FeedDetailsFragment injectFeedDetailsFragment2(FeedDetailsFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    FeedDetailsFragmentFieldSetter.setFontProvider(instance, fontProvider.get());
    FeedDetailsFragmentFieldSetter.setThemeManager(instance, configurationViewProvider.get());
    return instance;
  }

  // Seven fields. The IssueListPresenter and its PageLoaderImpl are built anew for each injection,
  // and the layout helper fills the refresh notifier slot.
  private FeedFragment injectFeedFragment2(FeedFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    FeedFragmentFieldSetter.setPresenter(instance, getIssueListPresenter());
    FeedFragmentFieldSetter.setNavigator(instance, navigationHandlerProvider.get());
    FeedFragmentFieldSetter.setSettings(instance, appConfigurationProvider.get());
    FeedFragmentFieldSetter.setThemeManager(instance, configurationViewProvider.get());
    FeedFragmentFieldSetter.setRefreshNotifier(instance, layoutHelperProvider.get());
    return instance;
  }

  // Eleven fields. The app configuration fills both setFeatureConfig and setSettings with the same
  // cached object, and the layout helper slot receives the LayoutMetrics.
  private IssueDetailsFragment injectIssueDetailsFragment2(IssueDetailsFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    IssueDetailsFragmentFieldSetter.setThemeHelper(instance, configurationViewProvider.get());
    IssueDetailsFragmentFieldSetter.setIssueRepository(instance, issueRepositoryProvider.get());
    IssueDetailsFragmentFieldSetter.setFeatureConfig(instance, appConfigurationProvider.get());
    IssueDetailsFragmentFieldSetter.setBillingService(instance, transactionCacheProvider.get());
    IssueDetailsFragmentFieldSetter.setLayoutHelper(instance, layoutMetricsProvider.get());
    IssueDetailsFragmentFieldSetter.setBroadcastManager(instance, localBroadcastManagerProvider.get());
    IssueDetailsFragmentFieldSetter.setTocView(instance, getTocView());
    IssueDetailsFragmentFieldSetter.setSettings(instance, appConfigurationProvider.get());
    IssueDetailsFragmentFieldSetter.setIssueStateUpdater(instance, issueStateUpdaterProvider.get());
    return instance;
  }

  // Twelve fields and no base setters. The presenter comes from the module each time, and the
  // layout helper fills the connection helper slot.
  private MainPublicationIssueSelectionFragment injectMainPublicationIssueSelectionFragment(MainPublicationIssueSelectionFragment instance) {
    MainPublicationIssueSelectionFragmentFieldSetter.setPresenter(instance, getIssuePresenter());
    MainPublicationIssueSelectionFragmentFieldSetter.setConfiguration(instance, configurationViewProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setTemplateHelper(instance, layoutMetricsProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setNavigator(instance, issueActionsProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setBillingService(instance, transactionCacheProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setApiClient(instance, ralsaviaApiProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setConnectionHelper(instance, layoutHelperProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setIssueStateUpdater(instance, issueStateUpdaterProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setSettings(instance, appConfigurationProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setTaskExecutor(instance, taskExecutorProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setIssueArchive(instance, issueArchiveProvider.get());
    MainPublicationIssueSelectionFragmentFieldSetter.setContext(instance, contextProvider.get());
    return instance;
  }

  // The two base setters, then six container fields. The HomeContract binding fills the presenter
  // slot.
  private NewstandTabbedContainerFragment injectNewstandTabbedContainerFragment(NewstandTabbedContainerFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    NewstandTabbedContainerFragmentFieldSetter.setPresentationHelper(instance, layoutMetricsProvider.get());
    NewstandTabbedContainerFragmentFieldSetter.setPresenter(instance, homeContractProvider.get());
    NewstandTabbedContainerFragmentFieldSetter.setSettings(instance, configurationViewProvider.get());
    NewstandTabbedContainerFragmentFieldSetter.setBroadcastManager(instance, localBroadcastManagerProvider.get());
    NewstandTabbedContainerFragmentFieldSetter.setConfiguration(instance, appConfigurationProvider.get());
    NewstandTabbedContainerFragmentFieldSetter.setLayoutHelper(instance, layoutHelperProvider.get());
    return instance;
  }

  // The two base setters, then the layout metrics and the configuration view.
  private PublicationSelectionFragment injectPublicationSelectionFragment2(PublicationSelectionFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    PublicationSelectionFragmentInjector.injectLayoutHelper(instance, layoutMetricsProvider.get());
    PublicationSelectionFragmentInjector.injectThemeHelper(instance, configurationViewProvider.get());
    return instance;
  }

  // The configuration fills the billing configuration slot, and the drawable loader fills the
  // bitmap provider slot.
  private PurchaseRestoreFragment injectPurchaseRestoreFragment2(PurchaseRestoreFragment instance) {
    PurchaseRestoreFragmentInjector.injectBillingConfiguration(instance, appConfigurationProvider.get());
    PurchaseRestoreFragmentInjector.injectNavigator(instance, issueActionsProvider.get());
    PurchaseRestoreFragmentInjector.injectBitmapProvider(instance, bitmapDrawableLoaderProvider.get());
    return instance;
  }

  // The navigator slot receives the unscoped presenters-package AppNavigator, not IssueActions.
  private SPAppListFragment injectSPAppListFragment(SPAppListFragment instance) {
    SPAppListFragmentInjector.injectNavigator(instance, appListPresenterProvider.get());
    SPAppListFragmentInjector.injectLayoutHelper(instance, layoutHelperProvider.get());
    return instance;
  }

  private SPLoginFragment injectSPLoginFragment(SPLoginFragment instance) {
    return instance;
  }

  // The binder is requested from the module per injection, and the contents presenter comes from
  // its unscoped provider. Together with the three cached objects, that makes five fields.
  private SPTableOfContentsDialogFragment injectSPTableOfContentsDialogFragment(SPTableOfContentsDialogFragment instance) {
    SPTableOfContentsDialogFragmentInjector.injectIssueActions(instance, issueActionsProvider.get());
    SPTableOfContentsDialogFragmentInjector.injectTocElementBinder(instance, getTocElementBinder());
    SPTableOfContentsDialogFragmentInjector.injectPresenter(instance, issueContentsPresenterProvider.get());
    SPTableOfContentsDialogFragmentInjector.injectConfiguration(instance, configurationViewProvider.get());
    SPTableOfContentsDialogFragmentInjector.injectCoverUrlSource(instance, coverUrlSourceProvider.get());
    return instance;
  }

  // The presenter and the action handler are both requested anew for each dialog.
  private SearchNewsstandDialogFragment injectSearchNewsstandDialogFragment(SearchNewsstandDialogFragment instance) {
    SearchNewsstandDialogFragmentInjector.injectPresenter(instance, getSearchPresenter());
    SearchNewsstandDialogFragmentInjector.injectIssueActionHandler(instance, getIssueActionHandler());
    return instance;
  }

  // The SD card manager slot receives the StorageManager, which is built on the issue repository
  // and so may create that chain on first use.
  private SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
    SettingsFragmentInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
    SettingsFragmentInjector.setImageLoader(instance, bitmapDrawableLoaderProvider.get());
    SettingsFragmentInjector.setConfiguration(instance, appConfigurationProvider.get());
    SettingsFragmentInjector.setThemeHelper(instance, configurationViewProvider.get());
    SettingsFragmentInjector.setSdCardManager(instance, storageManagerProvider.get());
    SettingsFragmentInjector.setPushManager(instance, pushNotificationManagerProvider.get());
    return instance;
  }

  private WebContentLiveFragment injectWebContentLiveFragment2(WebContentLiveFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    return instance;
  }

  // Each injection builds a new ArchivePresenter. The issue model factory slot takes the unscoped
  // action callbacks binding.
  private ArchiveIssueSelectionFragmentTablet injectArchiveIssueSelectionFragmentTablet(ArchiveIssueSelectionFragmentTablet instance) {
    TabbedHomeFragmentInjector.setIssueModelFactory(instance, issueActionCallbacksProvider.get());
    TabbedHomeFragmentInjector.setPresenter(instance, getArchivePresenter());
    TabbedHomeFragmentInjector.setViewProvider(instance, layoutMetricsProvider.get());
    TabbedHomeFragmentInjector.setNavigator(instance, issueActionsProvider.get());
    TabbedHomeFragmentInjector.setConfigurationView(instance, configurationViewProvider.get());
    return instance;
  }

  // The two base setters plus the configuration.
  private WebBasedHomeFragment injectWebBasedHomeFragment(WebBasedHomeFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    WebBasedHomeFragmentInjector.setConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // The template manager slot receives the layout metrics, and the live configuration listener
  // receives the configuration view.
  private NativeHomeNewsstandFragment injectNativeHomeNewsstandFragment(NativeHomeNewsstandFragment instance) {
    FragmentInjector.injectTemplateManager(instance, layoutMetricsProvider.get());
    FragmentInjector.injectLiveConfigurationListener(instance, configurationViewProvider.get());
    return instance;
  }

  // Sets the two fields that every BaseFragment subclass method above also sets first.
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragmentInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    BaseFragmentInjector.setIssueActions(instance, issueActionsProvider.get());
    return instance;
  }

  // Six fields. The presenter slot takes the unscoped action callbacks, and the view model binder
  // is a new IssueOptionsPresenter whose action handler is also requested per call.
  private ArchivePanelFragment injectArchivePanelFragment(ArchivePanelFragment instance) {
    ArchivePanelFragmentInjector.setConfiguration(instance, configurationViewProvider.get());
    ArchivePanelFragmentInjector.setNavigator(instance, issueActionsProvider.get());
    ArchivePanelFragmentInjector.setPublicationRepository(instance, publicationRepositoryProvider.get());
    ArchivePanelFragmentInjector.setPresenter(instance, issueActionCallbacksProvider.get());
    ArchivePanelFragmentInjector.setViewFactory(instance, layoutMetricsProvider.get());
    ArchivePanelFragmentInjector.setViewModelBinder(instance, getIssueOptionsPresenter());
    return instance;
  }

  // Eight fields through ServiceFieldSetter. The domain service slot receives the AppAccountList,
  // and the presenter is requested from the module.
  private MagazineFlowFragment injectMagazineFlowFragment(MagazineFlowFragment instance) {
    ServiceFieldSetter.setApiClient(instance, ralsaviaApiProvider.get());
    ServiceFieldSetter.setSettings(instance, appConfigurationProvider.get());
    ServiceFieldSetter.setNavigator(instance, issueActionsProvider.get());
    ServiceFieldSetter.setPurchasedTransactions(instance, transactionCacheProvider.get());
    ServiceFieldSetter.setTaskExecutor(instance, taskExecutorProvider.get());
    ServiceFieldSetter.setPublicationRepository(instance, publicationRepositoryProvider.get());
    ServiceFieldSetter.setDomainService(instance, appAccountListProvider.get());
    ServiceFieldSetter.setPresenter(instance, getIssuePresenter());
    return instance;
  }

  // Gives the redeemer the shared broadcast manager; the redeemer itself comes from elsewhere, for
  // example from getTransactionRedeemer.
  private TransactionRedeemer injectTransactionRedeemer(TransactionRedeemer instance) {
    TransactionRedeemerBinder.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
    return instance;
  }

  // The paywall presenter is unscoped, so each dialog requests its own through
  // PaywallPresenterFactory.
  private PaywallDialogFragment injectPaywallDialogFragment2(PaywallDialogFragment instance) {
    PaywallInjector.injectPresenter(instance, paywallPresenterProvider.get());
    PaywallInjector.injectConfiguration(instance, configurationViewProvider.get());
    return instance;
  }

  private SinglePurchaseView injectSinglePurchaseView(SinglePurchaseView instance) {
    PaywallInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    PaywallInjector.setLiveConfigurationListener(instance, configurationViewProvider.get());
    PaywallInjector.setAnalytics(instance, analyticsTrackerProvider.get());
    PaywallInjector.setLiveConfigurationListener(instance, configurationViewProvider.get());
    return instance;
  }

  // ResourceCache is also a cached binding here. This method sets its storage and its current
  // issue, and the first call may create the StorageManager and IssueRepository chain.
  private ResourceCache injectResourceCache(ResourceCache instance) {
    CacheManagerAccessors.setStorage(instance, storageManagerProvider.get());
    CacheManagerAccessors.setCurrentIssue(instance, issueTaskProvider.get());
    return instance;
  }

  // Six reader fields. The issue data model slot receives the theme color source, and the toolbar
  // provider is requested from the module per injection.
  private BaseReaderActivity injectBaseReaderActivity(BaseReaderActivity instance) {
    ReaderFieldInjector.setIssueDataModel(instance, themeColorSourceProvider.get());
    ReaderFieldInjector.setIssueActionListener(instance, issueActionListenerProvider.get());
    ReaderFieldInjector.setIssueActions(instance, issueActionsProvider.get());
    ReaderFieldInjector.setToolbarProvider(instance, getMenuBuilderFactory());
    ReaderFieldInjector.setLinkHandler(instance, linkHandlerProvider.get());
    ReaderFieldInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  // The URL loader slot receives the reader.model ImageLoader built from the API client.
  private PPConfiguration injectPPConfiguration(PPConfiguration instance) {
    ConfigurationBinder.setUrlLoader(instance, getModelImageLoader());
    return instance;
  }

  private com.ralsavia.reader.util.pageload.IssueDownloader injectcomralsaviareaderutilpageloadIssueDownloader(com.ralsavia.reader.util.pageload.IssueDownloader instance) {
    DownloaderAccessor.setReporter(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private PPAdView injectPPAdView(PPAdView instance) {
    PPAdViewInjector.setAdTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private UrlPpbtBroadcastReceiver injectUrlPpbtBroadcastReceiver(UrlPpbtBroadcastReceiver instance) {
    ReceiverInjector.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  // Sets the reader.model.task IssueLoadTask's task to the shared IssueTask.
  private IssueLoadTask injectIssueLoadTask(IssueLoadTask instance) {
    IssueTaskAccessor.setTask(instance, issueTaskProvider.get());
    return instance;
  }

  // The URL handler slot receives the single cached LinkHandler.
  private ContentWebViewClient injectContentWebViewClient(ContentWebViewClient instance) {
    HandlerInjector.injectUrlHandler(instance, linkHandlerProvider.get());
    return instance;
  }

  // Gives the cover URL provider the cached configuration as its settings.
  private CoverUrlProvider injectCoverUrlProvider(CoverUrlProvider instance) {
    AppSettingsSetter.setSettings(instance, appConfigurationProvider.get());
    return instance;
  }

  // Collects the single required module. Each build() returns a new component with its own cached
  // objects.
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Fails fast: a null module throws NullPointerException here rather than at build(). Calling
     * it again replaces the earlier module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called. Otherwise the constructor
      // runs initialize, which requests no binding objects yet.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AppComponentImpl(appModule);
    }
  }
}
