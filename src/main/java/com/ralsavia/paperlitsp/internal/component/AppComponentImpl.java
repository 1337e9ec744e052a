/*
 * Builds the app's dependency graph once and hands finished objects to activities, fragments,
 * views, actions and helpers that are created outside it. The constructor calls initialize, which
 * fills every Provider field; most are wrapped in DoubleCheck, so the first get() creates the
 * object and each later get() returns that same instance for the life of this component. Public
 * accessors either return those shared instances or build new objects through the private create
 * helpers. Most inject(...) overrides forward to a private injectTarget overload that writes
 * members into an object the caller already has. A component can only be obtained through Builder,
 * and build() requires an AppModule.
 */
package com.ralsavia.paperlitsp.internal.component;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.folioreader.FolioReader;
import com.ralsavia.paperlitcore.configuration.StyleConfiguration;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.domain.usecase.FreePassInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.FreePassInteractorImpl_Factory;
import com.ralsavia.paperlitsp.domain.usecase.SearchInteractor;
import com.ralsavia.paperlitsp.domain.usecase.SearchInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.BannerInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.AccessInteractor;
import com.ralsavia.paperlitsp.domain.usecase.AccessInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.TableOfContentsInteractor;
import com.ralsavia.paperlitsp.domain.usecase.TableOfContentsInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.ContactInteractor;
import com.ralsavia.paperlitsp.domain.usecase.ContactInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.ContactInteractorImpl_Factory;
import com.ralsavia.paperlitsp.domain.usecase.PromotionInteractor;
import com.ralsavia.paperlitsp.domain.usecase.PromotionInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.RestoreInteractor;
import com.ralsavia.paperlitsp.domain.usecase.RestoreInteractorImpl;
import com.ralsavia.paperlitsp.domain.usecase.RestoreInteractorImpl_Factory;
import com.ralsavia.paperlitsp.domain.usecase.NewsstandInteractorImpl_Factory;
import com.ralsavia.paperlitsp.service.AppRatingManager;
import com.ralsavia.paperlitsp.service.PurchaseHistory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNotificationSettingsFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideBookmarkStoreFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideCrashReporterFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvidePublicationRepositoryFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideIssueManagerFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNavigatorFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideApiClientFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideSubscriptionManagerFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideScreenRouterFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideDownloadRepositoryFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideSearchConfigurationFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideUrlRouterFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideContactInteractorFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideScreenHelperFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvidePromotionInteractorFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideOfflineManagerFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideBillingManagerFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideReaderFactoryFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideIssueRepositoryFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideTableOfContentsStyleFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideReceiptStoreFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideUpdateSchedulerFactory;
import com.ralsavia.paperlitsp.internal.module.AppModule_ProvideWebContentHelperFactory;
import com.ralsavia.paperlitsp.presentation.presenter.HomeController;
import com.ralsavia.paperlitsp.presentation.presenter.NativeHomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.AccountPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.BannerPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.BannerPresenter_Factory;
import com.ralsavia.paperlitsp.presentation.presenter.TableOfContentsPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.MenuPresenter_Factory;
import com.ralsavia.paperlitsp.presentation.presenters.PaywallPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.LoginBroadcaster;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.ErrorViewFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.ScreenHelper;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.util.CrashReporter;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPWebView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Generated by Dagger to inject all the application's dependencies
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Module-provided and shared. It is the only input of billingServiceProvider and is also handed
   * straight to PurchaseNotificationHandler, so that handler and the billing service use the same
   * manager object.
   */
  private Provider<com.ralsavia.billing.BillingManager> billingManagerProvider;

  /**
   * Shared billing service built on the billing manager. The app navigator, the purchase,
   * subscribe and restore flows, the SSO, auth-code, profile and home presenters and many views
   * receive it. billingService() also returns this instance.
   */
  private Provider<com.ralsavia.billing.services.BillingService> billingServiceProvider;

  /**
   * One event bus per component. PPNativeHomeActivity, NewstandTabbedContainerFragment and
   * RestorePurchasesController are its only consumers here, and all three get the same object.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.home.HomeEventBus> homeEventBusProvider;

  /**
   * Shared concrete router built from the user session and the app configuration. Both
   * urlRouterProvider and urlRouter() pass this one instance through the module's binding method.
   */
  private Provider<com.ralsavia.paperlitsp.internal.utils.UrlRouterImpl> urlRouterImplProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() runs the module's binding again over the shared
   * impl. Only the app navigator factory takes it.
   */
  private Provider<com.ralsavia.paperlitsp.internal.utils.UrlRouter> urlRouterProvider;

  /**
   * Module-provided and shared. The purchase flow manager's own members are set only when
   * inject(PurchaseFlowManager) is called with it. The subscribe, purchase and restore flows, the
   * app navigator and several fragments and views receive it.
   */
  private Provider<com.ralsavia.paperlitsp.service.PurchaseFlowManager> purchaseFlowManagerProvider;

  /**
   * Shared concrete navigator built from the URL router, configuration, API client, application,
   * analytics, purchase flow manager and billing. NavigationMenuView receives this concrete type.
   * Every other consumer reaches it through navigatorProvider.
   */
  private Provider<com.ralsavia.paperlitsp.internal.navigation.AppNavigator> appNavigatorProvider;

  /**
   * Shared Navigator that the module derives from the app navigator. It is the most widely
   * injected dependency here and is also the input of screenNavigator() and navigator().
   */
  private Provider<com.ralsavia.reader.navigation.Navigator> navigatorProvider;

  /**
   * Unscoped factory over the two repositories and the API client. Its only reader is
   * searchInteractorProvider, which caches the result of the module binding.
   */
  private Provider<SearchInteractorImpl> searchInteractorImplProvider;

  /**
   * Shared search interactor. Every searchProvider() call wraps this same instance in a new
   * SearchProviderImpl.
   */
  private Provider<SearchInteractor> searchInteractorProvider;

  /**
   * Module-provided and shared by the home activity, several fragments, adapters and custom views,
   * and by the home binder.
   */
  private Provider<ScreenHelper> screenHelperProvider;

  /**
   * NotificationBuilder is the only consumer.
   */
  private Provider<com.ralsavia.reader.model.NotificationSettings> notificationSettingsProvider;

  /**
   * Module-supplied Context, cached after the first get(). Every presenter and view that asks for
   * a Context here receives this one, not the context of the object being injected.
   */
  private Provider<Context> contextProvider;

  /**
   * Read only by the application's injectTarget.
   */
  private Provider<CrashReporter> crashReporterProvider;

  /**
   * Shared broadcast manager. Login broadcasters, the auth-code presenter, UserStatusReceiver,
   * MenuButtonView, ProductPriceTextView and several fragments all receive this same object.
   */
  private Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * Shared by the application, NotificationBuilder and pushTokenStore().
   */
  private Provider<com.ralsavia.reader.model.push.storage.PushTokenStore> pushTokenStoreProvider;

  /**
   * Read only when the application is injected.
   */
  private Provider<com.ralsavia.reader.model.library.storage.LibraryStore> libraryStoreProvider;

  /**
   * Like the library store, read only by the application's injectTarget.
   */
  private Provider<com.ralsavia.reader.model.bookmark.storage.BookmarkStore> bookmarkStoreProvider;

  /**
   * Shared impl built from the API client and both repositories. It feeds only
   * appListInteractorProvider, which is also shared.
   */
  private Provider<com.ralsavia.paperlitsp.domain.usecase.AppListInteractorImpl> appListInteractorImplProvider;

  /**
   * Its single consumer is appListPresenterProvider.
   */
  private Provider<com.ralsavia.paperlitsp.domain.usecase.AppListInteractor> appListInteractorProvider;

  /**
   * Module-provided style settings. They are also an input of ConfigurationLoader, so the loader,
   * the presenters and the styled views all hold one instance.
   */
  private Provider<StyleConfiguration> styleConfigurationProvider;

  /**
   * Only PPNativeHomeActivity receives it.
   */
  private Provider<AppRatingManager> appRatingManagerProvider;

  /**
   * Only PurchaseNotificationHandler receives it, together with the billing manager.
   */
  private Provider<com.ralsavia.billing.receipt.ReceiptStore> receiptStoreProvider;

  /**
   * Shared by MainPublicationIssueSelectionFragment, NewstandTabbedContainerFragment,
   * SPAppListFragment and FeedFragment.
   */
  private Provider<ErrorViewFactory> errorViewFactoryProvider;

  /**
   * Shared by the application and FeedDetailsFragment.
   */
  private Provider<com.ralsavia.paperlitcore.cache.HttpCache> httpCacheProvider;

  /**
   * Built by the module from the subscription manager. It is set on a storage manager through
   * inject(StorageManager) and is also given to SettingsFragment.
   */
  private Provider<com.ralsavia.paperlitcore.offline.OfflineManager> offlineManagerProvider;

  /**
   * Unscoped: each get() builds a new impl from the repositories and the storage manager. Its only
   * reader is tableOfContentsInteractorProvider.
   */
  private Provider<TableOfContentsInteractorImpl> tableOfContentsInteractorImplProvider;

  /**
   * Unscoped module binding over the impl. The table-of-contents presenter is its only consumer.
   */
  private Provider<TableOfContentsInteractor> tableOfContentsInteractorProvider;

  /**
   * Built with no dependencies and shared. Only the table-of-contents presenter consumes it.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.flow.TocItemMapper> tocItemMapperProvider;

  /**
   * Shared presenter. Every SPTableOfContentsDialogFragment that is injected receives this same
   * instance, not a new one per dialog.
   */
  private Provider<TableOfContentsPresenter> tableOfContentsPresenterProvider;

  /**
   * Shared flow built from configuration, the unscoped network monitor, the purchase flow manager
   * and billing. Consumers are both SSO presenter paths, OpenIssueAction and IssuePresenter.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.flow.PurchaseFlow> purchaseFlowProvider;

  /**
   * Module-provided and shared. Only the two SSO presenter paths use it.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.view.component.DialogFactory> dialogFactoryProvider;

  /**
   * Unscoped: every get() constructs a new SsoPresenter. It feeds only the paywall presenter.
   * SSOFragment and SsoLoginAction get separate presenters from createSsoPresenter.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoPresenter> ssoPresenterProvider;

  /**
   * Shared, so the paywall presenter and SSOProfileFragment hold the same profile presenter.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.profile.ProfilePresenter> profilePresenterProvider;

  /**
   * Shared. Every PaywallDialogFragment injected gets this same presenter.
   */
  private Provider<PaywallPresenter> paywallPresenterProvider;

  /**
   * Unscoped impl from the repositories and the API client. It sits behind the equally unscoped
   * contactInteractorProvider.
   */
  private Provider<ContactInteractorImpl> contactInteractorImplProvider;

  /**
   * Unscoped module binding. Its only consumer is the contact presenter.
   */
  private Provider<ContactInteractor> contactInteractorProvider;

  /**
   * Shared, and ContactUsDialogFragment is its only consumer, so repeated dialogs share one
   * presenter.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.ContactPresenter> contactPresenterProvider;

  /**
   * Factory with no inputs, shared. HomeBinder is the only consumer.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.flow.HomeFlow> homeFlowProvider;

  /**
   * Module-provided and shared. It reaches only the PurchaseFlowManager injectTarget. Its own
   * purchase store is set only when inject(PurchaseHistory) is called.
   */
  private Provider<PurchaseHistory> purchaseHistoryProvider;

  /**
   * Same four inputs as purchaseFlowProvider but a separate shared object. Only
   * RestorePurchasesController receives it.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.flow.RestoreFlow> restoreFlowProvider;

  /**
   * Unscoped impl. It is read only through the shared restoreInteractorProvider.
   */
  private Provider<RestoreInteractorImpl> restoreInteractorImplProvider;

  /**
   * Shared through the module binding. RestorePurchasesController is its only consumer.
   */
  private Provider<RestoreInteractor> restoreInteractorProvider;

  /**
   * Module-provided. Its single consumer is userAccountManagerProvider.
   */
  private Provider<com.ralsavia.paperlitcore.service.UserService> userServiceProvider;

  /**
   * Shared account manager. Consumers are the native home and profile presenters,
   * UserStatusReceiver, SubscriptionStatusView, SubscribeButtonView and PurchaseFlowManager.
   */
  private Provider<com.ralsavia.paperlitsp.service.UserAccountManager> userAccountManagerProvider;

  /**
   * Shared loader built from configuration, API client, subscription manager, both repositories
   * and style configuration. The splash screen, PPNativeHomeActivity and ConfigurationUpdater all
   * receive this one loader.
   */
  private Provider<com.ralsavia.paperlitcore.configuration.ConfigurationLoader> configurationLoaderProvider;

  /**
   * Shared presenter from context, API client and repositories. Only SPSignInActivity uses it, so
   * every sign-in activity instance gets the same presenter.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenters.SignInPresenter> signInPresenterProvider;

  /**
   * Shared by the native home presenter, SPSplashScreenActivity and SPAppListFragment.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.AppListPresenter> appListPresenterProvider;

  /**
   * Unscoped: a new impl per get().
   */
  private Provider<AccessInteractorImpl> accessInteractorImplProvider;

  /**
   * Unscoped module binding. It reaches the native home and profile presenters. accessInteractor()
   * does not read this field and builds its own impl through createAccessInteractorImpl.
   */
  private Provider<AccessInteractor> accessInteractorProvider;

  /**
   * Unscoped, and consumed by the native home presenter. OpenPaywallAction gets a separate
   * broadcaster from createLoginBroadcaster.
   */
  private Provider<LoginBroadcaster> loginBroadcasterProvider;

  /**
   * Holds the same unscoped factory object that the native home presenter receives. Each get()
   * makes a new AccountPresenter. createAccountPresenter does the same directly for activities and
   * views.
   */
  private Provider<AccountPresenter> accountPresenterProvider;

  /**
   * Shared. It feeds both homeControllerProvider and the HomeController injectTarget, so the two
   * paths see one presenter.
   */
  private Provider<NativeHomePresenter> nativeHomePresenterProvider;

  /**
   * Shared store presenter built from configuration, navigator and product manager. It is used the
   * same two ways as the native home presenter.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.StorePresenter> storePresenterProvider;

  /**
   * Shared controller given to both home activity injectTargets, so every home activity injected
   * holds the same controller.
   */
  private Provider<HomeController> homeControllerProvider;

  /**
   * Unscoped module factory. screenRouter() and the PasHelper injection skip this field and call
   * the module method directly.
   */
  private Provider<com.ralsavia.reader.navigation.ScreenRouter> screenRouterProvider;

  /**
   * Shared wrapper built over the screen router factory. Only PPNativeHomeActivity receives it.
   */
  private Provider<com.ralsavia.paperlitsp.internal.AppScreenRouter> appScreenRouterProvider;

  /**
   * Shared presenter from context, configuration and navigator. PPNativeHomeActivity only.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.presenter.MenuPresenter> menuPresenterProvider;

  /**
   * Unscoped impl from the API client and repositories.
   */
  private Provider<BannerInteractorImpl> bannerInteractorImplProvider;

  /**
   * Unscoped module binding. The banner presenter is the only consumer.
   */
  private Provider<com.ralsavia.paperlitsp.domain.usecase.BannerInteractor> bannerInteractorProvider;

  /**
   * Unscoped impl from the issue repository and the API client.
   */
  private Provider<PromotionInteractorImpl> promotionInteractorImplProvider;

  /**
   * Unscoped binding. It is read through a local variable in initialize by the banner presenter.
   */
  private Provider<PromotionInteractor> promotionInteractorProvider;

  /**
   * Shared presenter combining the banner and promotion interactors. It goes only to
   * PPNativeHomeActivity.
   */
  private Provider<BannerPresenter> bannerPresenterProvider;

  /**
   * Shared by PPNativeHomeActivity and ShortcutReceiver.
   */
  private Provider<com.ralsavia.paperlitsp.service.AppShortcutManager> appShortcutManagerProvider;

  /**
   * Unscoped module factory feeding the subscribe, purchase and restore flows. The free-pass
   * interactor, the issue opener and the table-of-contents dialog instead call the module method
   * directly on each use.
   */
  private Provider<com.ralsavia.paperlitsp.issues.NetworkMonitor> networkMonitorProvider;

  /**
   * Shared. Its only consumer is the subscribe flow.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.flow.SubscriptionChecker> subscriptionCheckerProvider;

  /**
   * Shared flow. BasePasFragment and AbstractAuthCodeFragment are its consumers.
   */
  private Provider<com.ralsavia.paperlitsp.presentation.flow.SubscribeFlow> subscribeFlowProvider;

  /**
   * Built from analytics, API client and issue repository. It is consumed only by the push
   * notification manager.
   */
  private Provider<com.ralsavia.paperlitsp.push.PushRegistrar> pushRegistrarProvider;

  /**
   * Shared by the application and SettingsFragment.
   */
  private Provider<com.ralsavia.paperlitsp.drawable.PushNotificationManager> pushNotificationManagerProvider;

  /**
   * Module-provided and shared. It is injected into most activities, fragments, actions and reader
   * views and is returned by analyticsManager().
   */
  private Provider<com.ralsavia.reader.analytics.AnalyticsManager> analyticsManagerProvider;

  /**
   * Shared. It feeds the URL router and is injected into reader activities, PPNativeHomeActivity
   * and CustomToolbar.
   */
  private Provider<com.ralsavia.reader.model.UserSession> userSessionProvider;

  /**
   * Shared font manager for the native home activity, toolbars, settings and several views.
   */
  private Provider<com.ralsavia.reader.util.font.FontManager> fontManagerProvider;

  /**
   * Shared. It is an input of the device manager, the API client, both account presenter paths and
   * IssueListFragment.
   */
  private Provider<com.ralsavia.paperlitcore.domain.AppInfo> appInfoProvider;

  /**
   * Shared by the API client, CachedApiUrlImageView and the application.
   */
  private Provider<com.ralsavia.paperlitcore.domain.SessionTokenStore> sessionTokenStoreProvider;

  /**
   * The most widely used dependency. It is assigned early in initialize so that every later
   * factory can capture it.
   */
  private Provider<com.ralsavia.paperlitcore.configuration.AppConfiguration> appConfigurationProvider;

  /**
   * Module-provided and shared. The API client, the issue manager, the image loader, the
   * table-of-contents interactor and the issue opener all take it. inject(StorageManager) supplies
   * a storage manager with the issue and offline managers.
   */
  private Provider<com.ralsavia.paperlitcore.storage.StorageManager> storageManagerProvider;

  /**
   * Built from the module, configuration and app info. It feeds the API client and is injected
   * into the splash screen and the application.
   */
  private Provider<com.ralsavia.reader.DeviceManager> deviceManagerProvider;

  /**
   * Module-provided and shared. Almost every interactor, presenter and content action reads it.
   */
  private Provider<com.ralsavia.paperlitcore.callbacks.IssueRepository> issueRepositoryProvider;

  /**
   * Shared concrete client. apiClientProvider, apiModelLoader() and the AppUtils injection all
   * start from this one object.
   */
  private Provider<com.ralsavia.paperlitcore.api.ApiClientImpl> apiClientImplProvider;

  /**
   * Shared module binding over the concrete client. The binding method therefore runs at most once
   * per component.
   */
  private Provider<com.ralsavia.paperlitcore.api.ApiClient> apiClientProvider;

  /**
   * Module-provided and shared, paired with the issue repository in most interactors.
   */
  private Provider<com.ralsavia.paperlitsp.data.repository.PublicationRepository> publicationRepositoryProvider;

  /**
   * Module-provided and shared. It is the input of the product manager and is injected into the
   * application, PurchaseHistory, IssueNotificationHandler and an issue selection fragment.
   */
  private Provider<com.ralsavia.reader.model.purchase.PurchaseStore> purchaseStoreProvider;

  /**
   * Shared product manager built from the API client and purchase store. The subscription manager
   * is derived from it.
   */
  private Provider<com.ralsavia.paperlitsp.store.product.ProductManager> productManagerProvider;

  /**
   * Shared subscription manager that the module builds from the product manager. Offline manager,
   * configuration loader, issue manager and many interactors depend on it.
   */
  private Provider<com.ralsavia.paperlitcore.subscription.SubscriptionManager> subscriptionManagerProvider;

  /**
   * Unscoped factory. Its only reader here is the shared issueManagerProvider.
   */
  private Provider<com.ralsavia.reader.model.issue.IssueManagerImpl> issueManagerImplProvider;

  /**
   * Shared binding over the issue manager impl. It is used by the issue purchase interactor,
   * PurchaseReceiptParser, the storage manager and application injections, and issueManager().
   */
  private Provider<com.ralsavia.reader.model.issue.IssueManager> issueManagerProvider;

  /**
   * Module-provided and shared. Read by PPWebView injection and webContentHelper().
   */
  private Provider<com.ralsavia.reader.util.WebContentHelper> webContentHelperProvider;

  /**
   * Shared impl from subscription manager and repositories.
   */
  private Provider<com.ralsavia.paperlitsp.domain.usecase.NewsstandInteractorImpl> newsstandInteractorImplProvider;

  /**
   * Shared binding. OpenNewsstandAction, OpenNewsstandTabAction and HomeBinder all receive this
   * same interactor.
   */
  private Provider<com.ralsavia.paperlitsp.domain.usecase.NewsstandInteractor> newsstandInteractorProvider;

  /**
   * Module-provided application, used by the app navigator and the image loader.
   */
  private Provider<SPApplication> applicationProvider;

  /**
   * Shared. It backs the image cache factory, each new DownloadDataSource and
   * downloadRepository().
   */
  private Provider<com.ralsavia.reader.data.local.DownloadRepository> downloadRepositoryProvider;

  /**
   * Unscoped: each get() builds a new ImageCacheRepository over the shared download repository.
   * The same factory object is what the image loader impl receives.
   */
  private Provider<com.ralsavia.paperlitsp.domain.repository.ImageCacheRepository> imageCacheRepositoryProvider;

  /**
   * Shared concrete loader from application, storage manager and the image cache factory.
   */
  private Provider<com.ralsavia.paperlitsp.internal.utils.image.ImageLoaderImpl> imageLoaderImplProvider;

  /**
   * Shared image loader binding. The issue opener, image and cover views, toolbars, notification
   * code, SSO profile and the application use it.
   */
  private Provider<com.ralsavia.paperlitsp.internal.utils.image.ImageLoader> imageLoaderProvider;

  /**
   * Kept after construction because several accessors and injectTargets call module provide
   * methods directly on every use rather than through a cached provider.
   */
  private final com.ralsavia.paperlitsp.internal.di.AppModule module;

  /**
   * Private so that only Builder.build() can create it, after the module has been checked for
   * null. initialize must run here, because every Provider field stays null until it does and all
   * accessors and injectTargets read those fields.
   */
  private AppComponentImpl(com.ralsavia.paperlitsp.internal.di.AppModule module) {
    this.module = module;
    initialize(module);
  }

  /**
   * Entry point for callers. The returned builder's build() fails unless module(...) has been
   * called first.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new FeedInteractorImpl on each call from the shared API client and both repositories.
   * feedInteractor() passes it through the module, so every FeedPresenter made by
   * createFeedPresenter gets its own interactor.
   */
  private com.ralsavia.paperlitsp.domain.usecase.FeedInteractorImpl createFeedInteractorImpl() {
    return new com.ralsavia.paperlitsp.domain.usecase.FeedInteractorImpl(apiClientProvider.get(), issueRepositoryProvider.get(), publicationRepositoryProvider.get());
  }

  /**
   * Calls the factory's newInstance, which runs the constructor with the four shared dependencies.
   * The result is new on each call, so the OpenNewsstandAction, OpenPublicationAction and
   * IssuePresenter injections each end up with a distinct interactor through
   * issueListInteractor().
   */
  private com.ralsavia.paperlitsp.issues.IssueListInteractorImpl createIssueListInteractorImpl() {
    return com.ralsavia.paperlitsp.domain.usecase.IssueListInteractorImpl_Factory.newInstance(apiClientProvider.get(),
        subscriptionManagerProvider.get(),
        issueRepositoryProvider.get(),
        publicationRepositoryProvider.get());
  }

  /**
   * New on each call. The network monitor comes from the module method on every call, not from
   * networkMonitorProvider. Only freePassInteractor(), used by FreePassNotificationHandler
   * injection, calls this.
   */
  private FreePassInteractorImpl createFreePassInteractorImpl() {
    return FreePassInteractorImpl_Factory.newInstance(apiClientProvider.get(),
        com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNetworkMonitorFactory.provide(module),
        issueRepositoryProvider.get());
  }

  /**
   * New per call from the same three dependencies as the feed interactor. It is reached only by
   * OpenFeedAction through feedItemInteractor().
   */
  private com.ralsavia.paperlitsp.domain.usecase.FeedItemInteractorImpl createFeedItemInteractorImpl() {
    return new com.ralsavia.paperlitsp.domain.usecase.FeedItemInteractorImpl(apiClientProvider.get(), issueRepositoryProvider.get(), publicationRepositoryProvider.get());
  }

  /**
   * Takes the same three inputs as accessInteractorImplProvider but is called directly by
   * accessInteractor(). SubscriptionStatusView and SubscribeButtonView therefore each get a fresh
   * impl.
   */
  private AccessInteractorImpl createAccessInteractorImpl() {
    return new AccessInteractorImpl(issueRepositoryProvider.get(), publicationRepositoryProvider.get(), subscriptionManagerProvider.get());
  }

  /**
   * Two steps. newInstance runs the constructor with seven dependencies, including a
   * module-supplied network monitor. Then injectIssueOpenerImpl sets the storage manager member,
   * which the constructor does not receive. Dropping the second step would leave that member
   * unset. The opener is new on each issueOpener() call.
   */
  private com.ralsavia.paperlitsp.internal.utils.IssueOpenerImpl createIssueOpenerImpl() {
    return injectIssueOpenerImpl(com.ralsavia.paperlitsp.internal.utils.IssueOpenerImpl_Factory.newInstance(subscriptionManagerProvider.get(), issueRepositoryProvider.get(), publicationRepositoryProvider.get(), appConfigurationProvider.get(), imageLoaderProvider.get(),
        com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNetworkMonitorFactory.provide(module), billingServiceProvider.get()));
  }

  /**
   * Wraps the shared search interactor, so every SearchProviderImpl returned by searchProvider()
   * works against one interactor.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.SearchProviderImpl createSearchProviderImpl() {
    return new com.ralsavia.paperlitsp.presentation.presenter.SearchProviderImpl(searchInteractorProvider.get());
  }

  /**
   * Same six constructor arguments as accountPresenterFactory, called directly. The splash screen,
   * both home activities, SSOFragment, AccountHeaderView and AccountButtonView each get their own
   * presenter from it.
   */
  private AccountPresenter createAccountPresenter() {
    return new AccountPresenter(contextProvider.get(), appInfoProvider.get(), apiClientProvider.get(), analyticsManagerProvider.get(), issueRepositoryProvider.get(), publicationRepositoryProvider.get());
  }

  /**
   * New per BasePasFragment injection. screenNavigator() also runs the module binding again on
   * every call.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.PasFragmentPresenter createPasFragmentPresenter() {
    return new com.ralsavia.paperlitsp.presentation.presenter.PasFragmentPresenter(screenNavigator());
  }

  /**
   * New presenter per AbstractAuthCodeFragment injection, built from a fresh screen navigator plus
   * shared configuration, billing and broadcast manager.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.AuthCodePresenter createAuthCodePresenter() {
    return new com.ralsavia.paperlitsp.presentation.presenter.AuthCodePresenter(screenNavigator(), appConfigurationProvider.get(), billingServiceProvider.get(), localBroadcastManagerProvider.get());
  }

  /**
   * Each call yields a new presenter over a new feed interactor. FeedFragment injection is the
   * only caller.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.FeedPresenter createFeedPresenter() {
    return new com.ralsavia.paperlitsp.presentation.presenter.FeedPresenter(feedInteractor());
  }

  /**
   * Takes the same ten dependencies in the same order as ssoPresenterProvider in initialize.
   * SSOFragment and SsoLoginAction each get a new presenter from here.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.SsoPresenter createSsoPresenter() {
    return new com.ralsavia.paperlitsp.presentation.presenter.SsoPresenter(contextProvider.get(), apiClientProvider.get(), issueRepositoryProvider.get(), publicationRepositoryProvider.get(), appConfigurationProvider.get(), navigatorProvider.get(), purchaseFlowProvider.get(),
        billingServiceProvider.get(), analyticsManagerProvider.get(), dialogFactoryProvider.get());
  }

  /**
   * The coupon service comes from the module on each call. RedeemCouponAction also calls that
   * module method separately, so the presenter and the action do not share a cached service
   * through this component.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.CouponPresenter createCouponPresenter() {
    return new com.ralsavia.paperlitsp.presentation.presenter.CouponPresenter(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideCouponServiceFactory.provide(module));
  }

  /**
   * New per OpenIssueAction injection, built from subscription manager, both repositories, issue
   * manager and product manager.
   */
  private com.ralsavia.paperlitsp.domain.usecase.IssuePurchaseInteractor createIssuePurchaseInteractor() {
    return new com.ralsavia.paperlitsp.domain.usecase.IssuePurchaseInteractor(subscriptionManagerProvider.get(), issueRepositoryProvider.get(), publicationRepositoryProvider.get(), issueManagerProvider.get(), productManagerProvider.get());
  }

  /**
   * New data source over the shared download repository on each IssuePresenter injection.
   */
  private com.ralsavia.reader.data.local.DownloadDataSource createDownloadDataSource() {
    return new com.ralsavia.reader.data.local.DownloadDataSource(downloadRepositoryProvider.get());
  }

  /**
   * Separate from loginBroadcasterProvider. Each OpenPaywallAction gets a new broadcaster over the
   * shared broadcast manager.
   */
  private LoginBroadcaster createLoginBroadcaster() {
    return new LoginBroadcaster(localBroadcastManagerProvider.get());
  }

  /**
   * Assigns every Provider field in dependency order. Each create(...) call captures the field
   * values as they are at that moment, so a provider must be assigned before any line that passes
   * it on. Moving a line above its dependency would give the factory a null provider.
   * DoubleCheck.provider caches the first get() result with double-checked locking, giving one
   * instance per component. Providers left unwrapped build a new object on every get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final com.ralsavia.paperlitsp.internal.di.AppModule module) {
    // Providers with no graph inputs come first, so that later factories can capture them.
    this.analyticsManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAnalyticsManagerFactory.create(module));
    this.userSessionProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideUserSessionFactory.create(module));
    this.fontManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideFontManagerFactory.create(module));
    this.appInfoProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAppInfoFactory.create(module));
    this.sessionTokenStoreProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideSessionTokenStoreFactory.create(module));
    this.appConfigurationProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAppConfigurationFactory.create(module));
    this.storageManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideStorageManagerFactory.create(module));
    // First provider with graph inputs. Its configuration and app info providers are assigned just
    // above.
    this.deviceManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideDeviceManagerFactory.create(module, appConfigurationProvider, appInfoProvider));
    this.issueRepositoryProvider = DoubleCheck.provider(AppModule_ProvideIssueRepositoryFactory.create(module));
    // The concrete API client needs six providers, all assigned above, including the device
    // manager and the issue repository.
    this.apiClientImplProvider = DoubleCheck.provider(com.ralsavia.paperlitcore.api.ApiClientImpl_Factory.create(appInfoProvider, sessionTokenStoreProvider, appConfigurationProvider, storageManagerProvider, deviceManagerProvider, issueRepositoryProvider));
    // The interface binding is cached separately from the impl, so the module's binding method
    // runs once and apiClient() always returns the same result.
    this.apiClientProvider = DoubleCheck.provider(AppModule_ProvideApiClientFactory.create(module, apiClientImplProvider));
    this.publicationRepositoryProvider = DoubleCheck.provider(AppModule_ProvidePublicationRepositoryFactory.create(module));
    this.purchaseStoreProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvidePurchaseStoreFactory.create(module));
    // The purchase store must already be set here. The product manager in turn must exist before
    // the subscription manager on the next line.
    this.productManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.store.product.ProductManager_Factory.create(apiClientProvider, purchaseStoreProvider));
    // The subscription manager chain runs from API client to product manager to subscription
    // manager. Offline manager, configuration loader and many interactors below rely on it being
    // assigned here.
    this.subscriptionManagerProvider = DoubleCheck.provider(AppModule_ProvideSubscriptionManagerFactory.create(module, productManagerProvider));
    // Left unscoped. Caching happens one step later in the issue manager binding.
    this.issueManagerImplProvider = com.ralsavia.reader.model.issue.IssueManagerImpl_Factory.create(apiClientProvider, storageManagerProvider, issueRepositoryProvider, publicationRepositoryProvider, subscriptionManagerProvider);
    this.issueManagerProvider = DoubleCheck.provider(AppModule_ProvideIssueManagerFactory.create(module, issueManagerImplProvider));
    this.webContentHelperProvider = DoubleCheck.provider(AppModule_ProvideWebContentHelperFactory.create(module));
    // Newsstand impl and binding are both cached, so the three newsstand consumers share one
    // interactor.
    this.newsstandInteractorImplProvider = DoubleCheck.provider(NewsstandInteractorImpl_Factory.create(subscriptionManagerProvider, issueRepositoryProvider, publicationRepositoryProvider));
    this.newsstandInteractorProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNewsstandInteractorFactory.create(module, newsstandInteractorImplProvider));
    this.applicationProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideApplicationFactory.create(module));
    this.downloadRepositoryProvider = DoubleCheck.provider(AppModule_ProvideDownloadRepositoryFactory.create(module));
    // A local variable keeps one factory object for both the field and the image loader below.
    com.ralsavia.paperlitsp.domain.repository.ImageCacheRepository_Factory imageCacheRepositoryFactory =
        com.ralsavia.paperlitsp.domain.repository.ImageCacheRepository_Factory.create(downloadRepositoryProvider);
    this.imageCacheRepositoryProvider = imageCacheRepositoryFactory;
    // The image loader needs the application, the storage manager and the image cache factory, all
    // assigned before this line.
    this.imageLoaderImplProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.utils.image.ImageLoaderImpl_Factory.create(applicationProvider, storageManagerProvider, imageCacheRepositoryFactory));
    this.imageLoaderProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideImageLoaderFactory.create(module, imageLoaderImplProvider));
    // Billing manager first, because the billing service on the next line wraps it and the
    // navigator further down needs the service.
    this.billingManagerProvider = DoubleCheck.provider(AppModule_ProvideBillingManagerFactory.create(module));
    this.billingServiceProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideBillingServiceFactory.create(module, billingManagerProvider));
    this.homeEventBusProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideHomeEventBusFactory.create(module));
    // The router impl depends only on the session and the configuration assigned near the top.
    this.urlRouterImplProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.utils.UrlRouterImpl_Factory.create(userSessionProvider, appConfigurationProvider));
    // Not cached. Each get() reapplies the module binding to the cached impl.
    this.urlRouterProvider = AppModule_ProvideUrlRouterFactory.create(module, urlRouterImplProvider);
    this.purchaseFlowManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvidePurchaseFlowManagerFactory.create(module));
    // The navigator needs seven providers, all of them assigned above, so this line cannot move
    // earlier than the billing service or the purchase flow manager.
    this.appNavigatorProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.navigation.AppNavigator_Factory.create(urlRouterProvider, appConfigurationProvider, apiClientProvider, applicationProvider, analyticsManagerProvider, purchaseFlowManagerProvider, billingServiceProvider));
    // Navigator binding cached over the app navigator. Many later presenters capture this field.
    this.navigatorProvider = DoubleCheck.provider(AppModule_ProvideNavigatorFactory.create(module, appNavigatorProvider));
    // Unscoped search impl. It is cached through the binding on the next line.
    this.searchInteractorImplProvider = com.ralsavia.paperlitsp.domain.usecase.SearchInteractorImpl_Factory.create(issueRepositoryProvider, publicationRepositoryProvider, apiClientProvider);
    this.searchInteractorProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideSearchInteractorFactory.create(module, searchInteractorImplProvider));
    this.screenHelperProvider = DoubleCheck.provider(AppModule_ProvideScreenHelperFactory.create(module));
    this.notificationSettingsProvider = DoubleCheck.provider(AppModule_ProvideNotificationSettingsFactory.create(module));
    this.contextProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideContextFactory.create(module));
    this.crashReporterProvider = DoubleCheck.provider(AppModule_ProvideCrashReporterFactory.create(module));
    this.localBroadcastManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideLocalBroadcastManagerFactory.create(module));
    this.pushTokenStoreProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvidePushTokenStoreFactory.create(module));
    this.libraryStoreProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideLibraryStoreFactory.create(module));
    this.bookmarkStoreProvider = DoubleCheck.provider(AppModule_ProvideBookmarkStoreFactory.create(module));
    this.appListInteractorImplProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.domain.usecase.AppListInteractorImpl_Factory.create(apiClientProvider, issueRepositoryProvider, publicationRepositoryProvider));
    this.appListInteractorProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAppListInteractorFactory.create(module, appListInteractorImplProvider));
    this.styleConfigurationProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideStyleConfigurationFactory.create(module));
    this.appRatingManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAppRatingManagerFactory.create(module));
    this.receiptStoreProvider = DoubleCheck.provider(AppModule_ProvideReceiptStoreFactory.create(module));
    this.errorViewFactoryProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideErrorViewFactoryFactory.create(module));
    this.httpCacheProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideHttpCacheFactory.create(module));
    // The offline manager reads the subscription manager, which is assigned well above.
    this.offlineManagerProvider = DoubleCheck.provider(AppModule_ProvideOfflineManagerFactory.create(module, subscriptionManagerProvider));
    this.userServiceProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideUserServiceFactory.create(module));
    // The user account manager needs the user service from the previous line.
    this.userAccountManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideUserAccountManagerFactory.create(module, userServiceProvider));
    // The configuration loader needs the style configuration assigned a few lines above.
    this.configurationLoaderProvider = DoubleCheck.provider(com.ralsavia.paperlitcore.configuration.ConfigurationLoader_Factory.create(appConfigurationProvider, apiClientProvider, subscriptionManagerProvider, issueRepositoryProvider, publicationRepositoryProvider, styleConfigurationProvider));
    this.signInPresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter_Factory.create(contextProvider, apiClientProvider, issueRepositoryProvider, publicationRepositoryProvider));
    this.appListPresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.AppListPresenter_Factory.create(appListInteractorProvider));
    // Both steps of the access interactor chain are unscoped, so each get() produces a new impl.
    this.accessInteractorImplProvider = com.ralsavia.paperlitsp.domain.usecase.AccessInteractorImpl_Factory.create(issueRepositoryProvider, publicationRepositoryProvider, subscriptionManagerProvider);
    this.accessInteractorProvider = com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAccessInteractorFactory.create(module, accessInteractorImplProvider);
    this.loginBroadcasterProvider = com.ralsavia.paperlitsp.presentation.presenter.LoginBroadcaster_Factory.create(localBroadcastManagerProvider);
    // A local factory shared by the field and the native home presenter. Being unscoped, each
    // get() makes a new AccountPresenter.
    com.ralsavia.paperlitsp.presentation.presenter.AccountPresenter_Factory accountPresenterFactory =
        com.ralsavia.paperlitsp.presentation.presenter.AccountPresenter_Factory.create(contextProvider, appInfoProvider, apiClientProvider, analyticsManagerProvider, issueRepositoryProvider, publicationRepositoryProvider);
    this.accountPresenterProvider = accountPresenterFactory;
    // Nine inputs, ending with the account presenter factory. Every one is assigned above, which
    // is why this line follows them.
    this.nativeHomePresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.NativeHomePresenter_Factory.create(accessInteractorProvider, navigatorProvider, appConfigurationProvider, styleConfigurationProvider, loginBroadcasterProvider, billingServiceProvider, appListPresenterProvider, userAccountManagerProvider, accountPresenterFactory));
    this.storePresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.StorePresenter_Factory.create(appConfigurationProvider, navigatorProvider, productManagerProvider));
    // The home controller needs both presenters assigned just before it.
    this.homeControllerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.HomeController_Factory.create(nativeHomePresenterProvider, storePresenterProvider, appConfigurationProvider));
    // Unscoped screen router factory. The shared app screen router is built on it next.
    this.screenRouterProvider = AppModule_ProvideScreenRouterFactory.create(module);
    this.appScreenRouterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.AppScreenRouter_Factory.create(screenRouterProvider));
    this.menuPresenterProvider = DoubleCheck.provider(MenuPresenter_Factory.create(contextProvider, appConfigurationProvider, navigatorProvider));
    this.bannerInteractorImplProvider = com.ralsavia.paperlitsp.domain.usecase.BannerInteractorImpl_Factory.create(apiClientProvider, issueRepositoryProvider, publicationRepositoryProvider);
    this.bannerInteractorProvider = com.ralsavia.paperlitsp.internal.module.AppModule_ProvideBannerInteractorFactory.create(module, bannerInteractorImplProvider);
    this.promotionInteractorImplProvider = com.ralsavia.paperlitsp.domain.usecase.PromotionInteractorImpl_Factory.create(issueRepositoryProvider, apiClientProvider);
    // Local variable so the field and the banner presenter share one promotion factory.
    AppModule_ProvidePromotionInteractorFactory promotionInteractorFactory =
        AppModule_ProvidePromotionInteractorFactory.create(module, promotionInteractorImplProvider);
    this.promotionInteractorProvider = promotionInteractorFactory;
    // The banner presenter combines the unscoped banner and promotion interactors with the
    // context.
    this.bannerPresenterProvider = DoubleCheck.provider(BannerPresenter_Factory.create(contextProvider, bannerInteractorProvider, promotionInteractorFactory));
    this.appShortcutManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.service.AppShortcutManager_Factory.create(contextProvider));
    // Unscoped network monitor for the three flows below. Other code paths call the module method
    // directly instead.
    this.networkMonitorProvider = com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNetworkMonitorFactory.create(module);
    this.subscriptionCheckerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.flow.SubscriptionChecker_Factory.create(subscriptionManagerProvider));
    // The subscribe flow needs the subscription checker from the previous line.
    this.subscribeFlowProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.flow.SubscribeFlow_Factory.create(appConfigurationProvider, networkMonitorProvider, purchaseFlowManagerProvider, billingServiceProvider, subscriptionCheckerProvider));
    this.pushRegistrarProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.registration.PushRegistrar_Factory.create(analyticsManagerProvider, apiClientProvider, issueRepositoryProvider));
    // The push notification manager needs the registrar from the previous line.
    this.pushNotificationManagerProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.notification.PushNotificationManager_Factory.create(contextProvider, analyticsManagerProvider, pushRegistrarProvider));
    this.tableOfContentsInteractorImplProvider = com.ralsavia.paperlitsp.domain.usecase.TableOfContentsInteractorImpl_Factory.create(issueRepositoryProvider, publicationRepositoryProvider, storageManagerProvider);
    this.tableOfContentsInteractorProvider = com.ralsavia.paperlitsp.internal.module.AppModule_ProvideTableOfContentsInteractorFactory.create(module, tableOfContentsInteractorImplProvider);
    this.tocItemMapperProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.flow.TocItemMapper_Factory.create());
    // The presenter captures the unscoped interactor binding and the shared mapper.
    this.tableOfContentsPresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.TableOfContentsPresenter_Factory.create(tableOfContentsInteractorProvider, tocItemMapperProvider));
    this.purchaseFlowProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.flow.PurchaseFlow_Factory.create(appConfigurationProvider, networkMonitorProvider, purchaseFlowManagerProvider, billingServiceProvider));
    this.dialogFactoryProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideDialogFactoryFactory.create(module));
    // Unscoped SSO presenter provider. It must be assigned before the paywall presenter that
    // captures it.
    this.ssoPresenterProvider = com.ralsavia.paperlitsp.presentation.presenter.SsoPresenter_Factory.create(contextProvider, apiClientProvider, issueRepositoryProvider, publicationRepositoryProvider, appConfigurationProvider, navigatorProvider, purchaseFlowProvider, billingServiceProvider, analyticsManagerProvider, dialogFactoryProvider);
    this.profilePresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.profile.ProfilePresenter_Factory.create(accessInteractorProvider, billingServiceProvider, appConfigurationProvider, analyticsManagerProvider, userAccountManagerProvider));
    // The paywall presenter takes account, SSO and profile presenter providers. The first two are
    // unscoped and the last is cached.
    this.paywallPresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.PaywallPresenter_Factory.create(appConfigurationProvider, styleConfigurationProvider, analyticsManagerProvider, navigatorProvider, accountPresenterProvider, ssoPresenterProvider, profilePresenterProvider));
    this.contactInteractorImplProvider = ContactInteractorImpl_Factory.create(issueRepositoryProvider, publicationRepositoryProvider, apiClientProvider);
    this.contactInteractorProvider = AppModule_ProvideContactInteractorFactory.create(module, contactInteractorImplProvider);
    this.contactPresenterProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.presenter.ContactPresenter_Factory.create(contactInteractorProvider));
    this.homeFlowProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.flow.HomeFlow_Factory.create());
    this.purchaseHistoryProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvidePurchaseHistoryFactory.create(module));
    this.restoreFlowProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.presentation.flow.RestoreFlow_Factory.create(appConfigurationProvider, networkMonitorProvider, purchaseFlowManagerProvider, billingServiceProvider));
    this.restoreInteractorImplProvider = RestoreInteractorImpl_Factory.create(issueRepositoryProvider, publicationRepositoryProvider, apiClientProvider);
    // Last assignment. Restore impl is unscoped and its binding is cached.
    this.restoreInteractorProvider = DoubleCheck.provider(com.ralsavia.paperlitsp.internal.module.AppModule_ProvideRestoreInteractorFactory.create(module, restoreInteractorImplProvider));
  }

  /**
   * Overloads are picked by the argument's declared type. A subclass passed in as
   * BaseReaderActivity gets only the user session.
   */
  @Override
  public void inject(com.ralsavia.reader.activity.BaseReaderActivity baseReaderActivity) {
    injectTarget(baseReaderActivity);
  }

  @Override
  public void inject(PPInterstitialAdActivity ppInterstitialAdActivity) {
    injectTarget(ppInterstitialAdActivity);
  }

  /**
   * IssueModel receives a loader built from the concrete API client.
   */
  @Override
  public void inject(com.ralsavia.reader.model.IssueModel issueModel) {
    injectTarget(issueModel);
  }

  @Override
  public void inject(com.ralsavia.reader.util.viewer.IssueViewerUtils issueViewerUtils) {
    injectTarget(issueViewerUtils);
  }

  @Override
  public void inject(PPFolioVideoPlayerActivity folioVideoPlayerActivity) {
    injectTarget(folioVideoPlayerActivity);
  }

  @Override
  public void inject(PPGalleryActivity ppGalleryActivity) {
    injectTarget(ppGalleryActivity);
  }

  @Override
  public void inject(PPImageGalleryActivity ppImageGalleryActivity) {
    injectTarget(ppImageGalleryActivity);
  }

  @Override
  public void inject(PPAdView ppAdView) {
    injectTarget(ppAdView);
  }

  @Override
  public void inject(com.ralsavia.reader.view.AdBannerView adBannerView) {
    injectTarget(adBannerView);
  }

  @Override
  public void inject(com.ralsavia.reader.ads.remote.api.AdApiClient adApiClient) {
    injectTarget(adApiClient);
  }

  @Override
  public void inject(com.ralsavia.reader.model.purchase.parser.PurchaseReceiptParser purchaseReceiptParser) {
    injectTarget(purchaseReceiptParser);
  }

  /**
   * PasHelper gets a screen router straight from the module.
   */
  @Override
  public void inject(com.ralsavia.paperlitcore.pas.helper.PasHelper pasHelper) {
    injectTarget(pasHelper);
  }

  @Override
  public void inject(com.ralsavia.reader.util.ReaderSettingsHelper readerSettingsHelper) {
    injectTarget(readerSettingsHelper);
  }

  @Override
  public void inject(PPWebView ppWebView) {
    injectTarget(ppWebView);
  }

  @Override
  public void inject(com.ralsavia.paperlitcore.CoreEventLogger coreEventLogger) {
    injectTarget(coreEventLogger);
  }

  /**
   * Not cached here: each call asks the module for the reader again.
   */
  @Override
  public FolioReader folioReader() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideFolioReaderFactory.provide(module);
  }

  /**
   * Returns a new interactor on each call, passed through the module binding.
   */
  public com.ralsavia.paperlitsp.domain.usecase.FeedInteractor feedInteractor() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideFeedInteractorFactory.provide(module, createFeedInteractorImpl());
  }

  /**
   * New interactor per call. Three injectTargets call this.
   */
  public com.ralsavia.paperlitsp.issues.IssueListInteractor issueListInteractor() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideIssueListInteractorFactory.provide(module, createIssueListInteractorImpl());
  }

  /**
   * New interactor per call, used by FreePassNotificationHandler injection.
   */
  public com.ralsavia.paperlitsp.domain.usecase.FreePassInteractor freePassInteractor() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideFreePassInteractorFactory.provide(module, createFreePassInteractorImpl());
  }

  /**
   * New interactor per call, used by OpenFeedAction injection.
   */
  public com.ralsavia.paperlitsp.domain.usecase.FeedItemInteractor feedItemInteractor() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideFeedItemInteractorFactory.provide(module, createFeedItemInteractorImpl());
  }

  /**
   * New impl per call through the module binding. It does not read accessInteractorProvider.
   */
  public AccessInteractor accessInteractor() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideAccessInteractorFactory.provide(module, createAccessInteractorImpl());
  }

  /**
   * New issue opener on each call, including the one the application injection requests.
   */
  @Override
  public com.ralsavia.reader.util.IssueOpener issueOpener() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideIssueOpenerFactory.provide(module, createIssueOpenerImpl());
  }

  /**
   * Calls the module each time. IssueDetailsFragment injection calls the same module method
   * directly.
   */
  @Override
  public com.ralsavia.paperlitsp.internal.di.ReaderFactory readerFactory() {
    return AppModule_ProvideReaderFactoryFactory.provide(module);
  }

  /**
   * Calls the module each time rather than reading screenRouterProvider.
   */
  @Override
  public com.ralsavia.reader.navigation.ScreenRouter screenRouter() {
    return AppModule_ProvideScreenRouterFactory.provide(module);
  }

  /**
   * Runs the module binding over the shared navigator on each call. The PAS and auth-code
   * presenters, IssuePresenter and the search dialog all call this.
   */
  public com.ralsavia.paperlitsp.presentation.presenter.ScreenNavigator screenNavigator() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideScreenNavigatorFactory.provide(module, navigatorProvider.get());
  }

  /**
   * Reads the cached impl and applies the module binding, the same path urlRouterProvider takes,
   * without its caching.
   */
  public com.ralsavia.paperlitsp.internal.utils.UrlRouter urlRouter() {
    return AppModule_ProvideUrlRouterFactory.provide(module, urlRouterImplProvider.get());
  }

  /**
   * Uses the concrete cached impl rather than the ApiClient binding.
   */
  @Override
  public com.ralsavia.reader.model.ApiModelLoader apiModelLoader() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideApiModelLoaderFactory.provide(module, apiClientImplProvider.get());
  }

  /**
   * Asks the module on every call.
   */
  @Override
  public com.ralsavia.paperlitcore.support.FontProvider fontProvider() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideFontProviderFactory.provide(module);
  }

  /**
   * New SearchProviderImpl per call around the shared search interactor.
   */
  @Override
  public com.ralsavia.readers.search.SearchProvider searchProvider() {
    return com.ralsavia.paperlitsp.internal.module.AppModule_ProvideSearchProviderFactory.provide(module, createSearchProviderImpl());
  }

  /**
   * This and the plain accessors below return the cached instance, creating it on the first call.
   */
  @Override
  public com.ralsavia.reader.analytics.AnalyticsManager analyticsManager() {
    return analyticsManagerProvider.get();
  }

  @Override
  public com.ralsavia.paperlitcore.api.ApiClient apiClient() {
    return apiClientProvider.get();
  }

  @Override
  public com.ralsavia.reader.data.local.DownloadRepository downloadRepository() {
    return downloadRepositoryProvider.get();
  }

  @Override
  public com.ralsavia.reader.model.UserSession userSession() {
    return userSessionProvider.get();
  }

  @Override
  public com.ralsavia.reader.model.purchase.PurchaseStore purchaseStore() {
    return purchaseStoreProvider.get();
  }

  @Override
  public com.ralsavia.reader.util.font.FontManager fontManager() {
    return fontManagerProvider.get();
  }

  @Override
  public com.ralsavia.paperlitcore.callbacks.IssueRepository issueRepository() {
    return issueRepositoryProvider.get();
  }

  @Override
  public com.ralsavia.paperlitcore.configuration.AppConfiguration appConfiguration() {
    return appConfigurationProvider.get();
  }

  @Override
  public com.ralsavia.reader.model.push.storage.PushTokenStore pushTokenStore() {
    return pushTokenStoreProvider.get();
  }

  @Override
  public StyleConfiguration styleConfiguration() {
    return styleConfigurationProvider.get();
  }

  @Override
  public com.ralsavia.reader.navigation.Navigator navigator() {
    return navigatorProvider.get();
  }

  @Override
  public com.ralsavia.billing.services.BillingService billingService() {
    return billingServiceProvider.get();
  }

  @Override
  public com.ralsavia.reader.model.issue.IssueManager issueManager() {
    return issueManagerProvider.get();
  }

  @Override
  public com.ralsavia.reader.util.WebContentHelper webContentHelper() {
    return webContentHelperProvider.get();
  }

  /**
   * The storage manager receives objects whose own construction depends on storageManagerProvider.
   */
  @Override
  public void inject(com.ralsavia.paperlitcore.storage.StorageManager storageManager) {
    injectTarget(storageManager);
  }

  @Override
  public void inject(PublicationSelectionFragment publicationSelectionFragment) {
    injectTarget(publicationSelectionFragment);
  }

  @Override
  public void inject(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment) {
    injectTarget(mainPublicationIssueSelectionFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver userStatusReceiver) {
    injectTarget(userStatusReceiver);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.ConfigurationUpdater configurationUpdater) {
    injectTarget(configurationUpdater);
  }

  @Override
  public void inject(IssueDetailsFragment issueDetailsFragment) {
    injectTarget(issueDetailsFragment);
  }

  /**
   * Base-class overload. Subclasses routed here receive only configuration and analytics.
   */
  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity baseActivity) {
    injectTarget(baseActivity);
  }

  @Override
  public void inject(SPSignInActivity spSignInActivity) {
    injectTarget(spSignInActivity);
  }

  @Override
  public void inject(SPSplashScreenActivity spSplashScreenActivity) {
    injectTarget(spSplashScreenActivity);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity baseHomeActivity) {
    injectTarget(baseHomeActivity);
  }

  @Override
  public void inject(PPNativeHomeActivity ppNativeHomeActivity) {
    injectTarget(ppNativeHomeActivity);
  }

  @Override
  public void inject(NewstandTabbedContainerFragment newstandTabbedContainerFragment) {
    injectTarget(newstandTabbedContainerFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment basePasFragment) {
    injectTarget(basePasFragment);
  }

  @Override
  public void inject(CachedUrlImageView cachedUrlImageView) {
    injectTarget(cachedUrlImageView);
  }

  @Override
  public void inject(CachedApiUrlImageView cachedApiUrlImageView) {
    injectTarget(cachedApiUrlImageView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView issueCoverView) {
    injectTarget(issueCoverView);
  }

  @Override
  public void inject(SPApplication spApplication) {
    injectTarget(spApplication);
  }

  @Override
  public void inject(SPTableOfContentsDialogFragment spTableOfContentsDialogFragment) {
    injectTarget(spTableOfContentsDialogFragment);
  }

  @Override
  public void inject(PaywallDialogFragment paywallDialogFragment) {
    injectTarget(paywallDialogFragment);
  }

  @Override
  public void inject(SPLoginFragment spLoginFragment) {
    injectTarget(spLoginFragment);
  }

  @Override
  public void inject(SPAppListFragment spAppListFragment) {
    injectTarget(spAppListFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment abstractAuthCodeFragment) {
    injectTarget(abstractAuthCodeFragment);
  }

  @Override
  public void inject(CreditsDialogFragment creditsDialogFragment) {
    injectTarget(creditsDialogFragment);
  }

  @Override
  public void inject(ContactUsDialogFragment contactUsDialogFragment) {
    injectTarget(contactUsDialogFragment);
  }

  @Override
  public void inject(ProductPriceTextView productPriceTextView) {
    injectTarget(productPriceTextView);
  }

  /**
   * Base-class overload. Subclasses routed here receive only navigator and analytics.
   */
  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment baseSPFragment) {
    injectTarget(baseSPFragment);
  }

  @Override
  public void inject(WebContentLiveFragment webContentLiveFragment) {
    injectTarget(webContentLiveFragment);
  }

  @Override
  public void inject(FeedFragment feedFragment) {
    injectTarget(feedFragment);
  }

  @Override
  public void inject(SSOFragment ssoFragment) {
    injectTarget(ssoFragment);
  }

  @Override
  public void inject(CouponFragment couponFragment) {
    injectTarget(couponFragment);
  }

  @Override
  public void inject(SSOLoginFragment ssoLoginFragment) {
    injectTarget(ssoLoginFragment);
  }

  @Override
  public void inject(SSOProfileFragment ssoProfileFragment) {
    injectTarget(ssoProfileFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.adapter.IssueGridAdapter issueGridAdapter) {
    injectTarget(issueGridAdapter);
  }

  @Override
  public void inject(SlidingTabLayout slidingTabLayout) {
    injectTarget(slidingTabLayout);
  }

  @Override
  public void inject(com.ralsavia.reader.receiver.NetworkChangeReceiver networkChangeReceiver) {
    injectTarget(networkChangeReceiver);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.OrientationAwareRelativeLayout orientationAwareRelativeLayout) {
    injectTarget(orientationAwareRelativeLayout);
  }

  @Override
  public void inject(IssuePreviewTextView issuePreviewTextView) {
    injectTarget(issuePreviewTextView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter publicationListAdapter) {
    injectTarget(publicationListAdapter);
  }

  @Override
  public void inject(NewsstandBottomBar newsstandBottomBar) {
    injectTarget(newsstandBottomBar);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.notification.builder.NotificationBuilder notificationBuilder) {
    injectTarget(notificationBuilder);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction openIssueAction) {
    injectTarget(openIssueAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenFeedAction openFeedAction) {
    injectTarget(openFeedAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenUrlAction openUrlAction) {
    injectTarget(openUrlAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenScreenAction openScreenAction) {
    injectTarget(openScreenAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction openNewsstandAction) {
    injectTarget(openNewsstandAction);
  }

  @Override
  public void inject(CustomToolbar customToolbar) {
    injectTarget(customToolbar);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenPublicationAction openPublicationAction) {
    injectTarget(openPublicationAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.RedeemCouponAction redeemCouponAction) {
    injectTarget(redeemCouponAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.MenuButtonView menuButtonView) {
    injectTarget(menuButtonView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.utils.AppUtils appUtils) {
    injectTarget(appUtils);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.adapter.AbstractPublicationAdapter abstractPublicationAdapter) {
    injectTarget(abstractPublicationAdapter);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.command.OpenSettingsAction openSettingsAction) {
    injectTarget(openSettingsAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenContactAction openContactAction) {
    injectTarget(openContactAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenCreditsAction openCreditsAction) {
    injectTarget(openCreditsAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.service.ShortcutReceiver shortcutReceiver) {
    injectTarget(shortcutReceiver);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.notification.PurchaseNotificationHandler purchaseNotificationHandler) {
    injectTarget(purchaseNotificationHandler);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.AccountHeaderView accountHeaderView) {
    injectTarget(accountHeaderView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerView newsstandBannerView) {
    injectTarget(newsstandBannerView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder homeBinder) {
    injectTarget(homeBinder);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenSubscriptionAction openSubscriptionAction) {
    injectTarget(openSubscriptionAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter issuePresenter) {
    injectTarget(issuePresenter);
  }

  @Override
  public void inject(FeedDetailsFragment feedDetailsFragment) {
    injectTarget(feedDetailsFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.toolbar.AbstractToolbar abstractToolbar) {
    injectTarget(abstractToolbar);
  }

  @Override
  public void inject(PurchaseRestoreFragment purchaseRestoreFragment) {
    injectTarget(purchaseRestoreFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenLoginAction openLoginAction) {
    injectTarget(openLoginAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenLogoutAction openLogoutAction) {
    injectTarget(openLogoutAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.AccountButtonView accountButtonView) {
    injectTarget(accountButtonView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView subscriptionStatusView) {
    injectTarget(subscriptionStatusView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.notification.FreePassNotificationHandler freePassNotificationHandler) {
    injectTarget(freePassNotificationHandler);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.command.OpenSearchAction openSearchAction) {
    injectTarget(openSearchAction);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectTarget(settingsFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.notification.IssueNotificationHandler issueNotificationHandler) {
    injectTarget(issueNotificationHandler);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.TrackEventAction trackEventAction) {
    injectTarget(trackEventAction);
  }

  /**
   * Sets members on a purchase flow manager the caller already has, such as the cached one.
   */
  @Override
  public void inject(com.ralsavia.paperlitsp.service.PurchaseFlowManager purchaseFlowManager) {
    injectTarget(purchaseFlowManager);
  }

  @Override
  public void inject(PurchaseHistory purchaseHistory) {
    injectTarget(purchaseHistory);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenAppListAction openAppListAction) {
    injectTarget(openAppListAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController restorePurchasesController) {
    injectTarget(restorePurchasesController);
  }

  @Override
  public void inject(SearchNewsstandDialogFragment searchNewsstandFragment) {
    injectTarget(searchNewsstandFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.SsoLoginAction ssoLoginAction) {
    injectTarget(ssoLoginAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.RefreshContentAction refreshContentAction) {
    injectTarget(refreshContentAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.AbstractContentAction abstractContentAction) {
    injectTarget(abstractContentAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandTabAction openNewsstandTabAction) {
    injectTarget(openNewsstandTabAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenPaywallAction openPaywallAction) {
    injectTarget(openPaywallAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.fragment.webcontent.WebContentFragment webContentFragment) {
    injectTarget(webContentFragment);
  }

  @Override
  public void inject(NativeHomeSelectionBar nativeHomeSelectionBar) {
    injectTarget(nativeHomeSelectionBar);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.paywall.PaywallOptionView paywallOptionView) {
    injectTarget(paywallOptionView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenGalleryAction openGalleryAction) {
    injectTarget(openGalleryAction);
  }

  @Override
  public void inject(HomeController homeController) {
    injectTarget(homeController);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.notification.ImageNotificationHandler imageNotificationHandler) {
    injectTarget(imageNotificationHandler);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenTableOfContentsAction openTableOfContentsAction) {
    injectTarget(openTableOfContentsAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenHomeAction openHomeAction) {
    injectTarget(openHomeAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment issueListFragment) {
    injectTarget(issueListFragment);
  }

  @Override
  public void inject(ModuleViewLoggedUser moduleViewLoggedUser) {
    injectTarget(moduleViewLoggedUser);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.fragment.WallpaperDetailFragment wallpaperDetailFragment) {
    injectTarget(wallpaperDetailFragment);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.WebViewExtended webViewExtended) {
    injectTarget(webViewExtended);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.ExpandableTextView expandableTextView) {
    injectTarget(expandableTextView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView subscribeButtonView) {
    injectTarget(subscribeButtonView);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.FrameLayouts.CustomFrameLayout customFrameLayout) {
    injectTarget(customFrameLayout);
  }

  @Override
  public void inject(FreePassSticky freePassSticky) {
    injectTarget(freePassSticky);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.internal.navigation.action.OpenWebContentAction openWebContentAction) {
    injectTarget(openWebContentAction);
  }

  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.component.NavigationMenuView navigationMenuView) {
    injectTarget(navigationMenuView);
  }

  /**
   * Only the user session is set.
   */
  private com.ralsavia.reader.activity.BaseReaderActivity injectTarget(com.ralsavia.reader.activity.BaseReaderActivity baseReaderActivity) {
    com.ralsavia.reader.activity.BaseReaderActivity_MembersInjector.inject(baseReaderActivity, userSessionProvider.get());
    return baseReaderActivity;
  }

  /**
   * Only the font manager is set.
   */
  private PPInterstitialAdActivity injectTarget(PPInterstitialAdActivity activity) {
    com.ralsavia.reader.activity.PPInterstitialAdActivity_MembersInjector.inject(activity, fontManagerProvider.get());
    return activity;
  }

  /**
   * Receives a loader built by apiModelLoader() from the concrete client.
   */
  private com.ralsavia.reader.model.IssueModel injectTarget(com.ralsavia.reader.model.IssueModel issueModel) {
    com.ralsavia.reader.model.IssueModel_MembersInjector.inject(issueModel, apiModelLoader());
    return issueModel;
  }

  /**
   * Only analytics is set.
   */
  private com.ralsavia.reader.util.viewer.IssueViewerUtils injectTarget(com.ralsavia.reader.util.viewer.IssueViewerUtils issueViewerUtils) {
    com.ralsavia.reader.util.viewer.IssueViewerUtils_MembersInjector.inject(issueViewerUtils, analyticsManagerProvider.get());
    return issueViewerUtils;
  }

  private PPFolioVideoPlayerActivity injectTarget(PPFolioVideoPlayerActivity activity) {
    com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity_MembersInjector.inject(activity, analyticsManagerProvider.get());
    return activity;
  }

  private PPGalleryActivity injectTarget(PPGalleryActivity activity) {
    com.ralsavia.reader.activity.PPGalleryActivity_MembersInjector.inject(activity, analyticsManagerProvider.get());
    return activity;
  }

  private PPImageGalleryActivity injectTarget(PPImageGalleryActivity activity) {
    com.ralsavia.reader.activity.PPImageGalleryActivity_MembersInjector.inject(activity, analyticsManagerProvider.get());
    return activity;
  }

  private PPAdView injectTarget(PPAdView view) {
    com.ralsavia.reader.view.PPAdView_MembersInjector.inject(view, analyticsManagerProvider.get());
    return view;
  }

  private com.ralsavia.reader.view.AdBannerView injectTarget(com.ralsavia.reader.view.AdBannerView adBannerView) {
    com.ralsavia.reader.view.AdBannerView_MembersInjector.inject(adBannerView, analyticsManagerProvider.get());
    return adBannerView;
  }

  /**
   * Two members from separate cached providers, set on the same object in turn.
   */
  private com.ralsavia.reader.ads.remote.api.AdApiClient injectTarget(com.ralsavia.reader.ads.remote.api.AdApiClient adApiClient) {
    com.ralsavia.reader.ads.remote.api.AdApiClient_MembersInjector.inject(adApiClient, apiClientProvider.get());
    com.ralsavia.reader.ads.remote.api.AdApiClient_MembersInjector.inject(adApiClient, issueRepositoryProvider.get());
    return adApiClient;
  }

  /**
   * The issue manager here is the cached binding, the same one the storage manager receives.
   */
  private com.ralsavia.reader.model.purchase.parser.PurchaseReceiptParser injectTarget(com.ralsavia.reader.model.purchase.parser.PurchaseReceiptParser purchaseReceiptParser) {
    com.ralsavia.reader.model.purchase.parser.PurchaseReceiptParser_MembersInjector.inject(purchaseReceiptParser, issueManagerProvider.get());
    return purchaseReceiptParser;
  }

  /**
   * The screen router comes from a module call on each injection, not from screenRouterProvider.
   */
  private com.ralsavia.paperlitcore.pas.helper.PasHelper injectTarget(com.ralsavia.paperlitcore.pas.helper.PasHelper pasHelper) {
    com.ralsavia.paperlitcore.pas.helper.PasHelper_MembersInjector.inject(pasHelper, AppModule_ProvideScreenRouterFactory.provide(module));
    return pasHelper;
  }

  /**
   * Only the app configuration is set.
   */
  private com.ralsavia.reader.util.ReaderSettingsHelper injectTarget(com.ralsavia.reader.util.ReaderSettingsHelper readerSettingsHelper) {
    com.ralsavia.reader.util.ReaderSettingsHelper_MembersInjector.inject(readerSettingsHelper, appConfigurationProvider.get());
    return readerSettingsHelper;
  }

  /**
   * The web content helper is the cached one also returned by webContentHelper().
   */
  private PPWebView injectTarget(PPWebView view) {
    com.ralsavia.reader.view.PPWebView_MembersInjector.inject(view, webContentHelperProvider.get());
    return view;
  }

  /**
   * Only analytics is set.
   */
  private com.ralsavia.paperlitcore.CoreEventLogger injectTarget(com.ralsavia.paperlitcore.CoreEventLogger coreEventLogger) {
    com.ralsavia.paperlitcore.CoreEventLogger_MembersInjector.inject(coreEventLogger, analyticsManagerProvider.get());
    return coreEventLogger;
  }

  /**
   * Completes an opener built by createIssueOpenerImpl by setting its storage manager, which the
   * constructor does not take.
   */
  private com.ralsavia.paperlitsp.internal.utils.IssueOpenerImpl injectIssueOpenerImpl(com.ralsavia.paperlitsp.internal.utils.IssueOpenerImpl issueOpenerImpl) {
    com.ralsavia.paperlitsp.internal.utils.IssueOpenerImpl_MembersInjector.inject(issueOpenerImpl, storageManagerProvider.get());
    return issueOpenerImpl;
  }

  /**
   * Sets the issue and offline managers on an existing storage manager. The issue manager is built
   * from storageManagerProvider directly. The offline manager depends on it through the
   * subscription, product manager and API client chain. These references can therefore only be
   * supplied after the storage manager exists.
   */
  private com.ralsavia.paperlitcore.storage.StorageManager injectTarget(com.ralsavia.paperlitcore.storage.StorageManager storageManager) {
    com.ralsavia.reader.util.storage.StorageManager_MembersInjector.inject(storageManager, issueManagerProvider.get());
    com.ralsavia.reader.util.storage.StorageManager_MembersInjector.inject(storageManager, offlineManagerProvider.get());
    return storageManager;
  }

  /**
   * BaseSPFragment members first, then the subclass's screen helper and style configuration.
   */
  private PublicationSelectionFragment injectTarget(PublicationSelectionFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment_MembersInjector.inject(fragment, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    return fragment;
  }

  /**
   * Twelve members, all from cached providers except the layout configuration, which comes from a
   * module call on each injection. No BaseSPFragment members are set here.
   */
  private MainPublicationIssueSelectionFragment injectTarget(MainPublicationIssueSelectionFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, com.ralsavia.paperlitsp.internal.module.AppModule_ProvideLayoutConfigurationFactory.provide(module));
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, apiClientProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, errorViewFactoryProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, purchaseFlowManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, issueRepositoryProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, purchaseStoreProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment_MembersInjector.inject(fragment, contextProvider.get());
    return fragment;
  }

  /**
   * Four cached members, including the shared broadcast manager and account manager.
   */
  private com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver injectTarget(com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver userStatusReceiver) {
    com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver_MembersInjector.inject(userStatusReceiver, apiClientProvider.get());
    com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver_MembersInjector.inject(userStatusReceiver, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver_MembersInjector.inject(userStatusReceiver, localBroadcastManagerProvider.get());
    com.ralsavia.paperlitsp.internal.utils.UserStatusReceiver_MembersInjector.inject(userStatusReceiver, userAccountManagerProvider.get());
    return userStatusReceiver;
  }

  /**
   * The update scheduler comes from a module call per injection. Loader and configuration are
   * cached.
   */
  private com.ralsavia.paperlitsp.internal.ConfigurationUpdater injectTarget(com.ralsavia.paperlitsp.internal.ConfigurationUpdater configurationUpdater) {
    com.ralsavia.paperlitsp.internal.ConfigurationUpdater_MembersInjector.inject(configurationUpdater, configurationLoaderProvider.get());
    com.ralsavia.paperlitsp.internal.ConfigurationUpdater_MembersInjector.inject(configurationUpdater, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.internal.ConfigurationUpdater_MembersInjector.inject(configurationUpdater, AppModule_ProvideUpdateSchedulerFactory.provide(module));
    return configurationUpdater;
  }

  /**
   * App configuration is written twice, through inject and through injectContentConfiguration,
   * both with the same cached instance. The reader factory comes from the module per injection.
   */
  private IssueDetailsFragment injectTarget(IssueDetailsFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, subscriptionManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, localBroadcastManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, AppModule_ProvideReaderFactoryFactory.provide(module));
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.injectContentConfiguration(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment_MembersInjector.inject(fragment, purchaseFlowManagerProvider.get());
    return fragment;
  }

  /**
   * Base members only. Each subclass target below repeats these two calls before setting its own.
   */
  private com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity injectTarget(com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity baseActivity) {
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(baseActivity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(baseActivity, analyticsManagerProvider.get());
    return baseActivity;
  }

  /**
   * Base activity members, then the shared sign-in presenter.
   */
  private SPSignInActivity injectTarget(SPSignInActivity activity) {
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(activity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(activity, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity_MembersInjector.inject(activity, signInPresenterProvider.get());
    return activity;
  }

  /**
   * App configuration is set twice, as a base member and as a splash member, with the same object.
   * The account presenter is new per splash screen, while the app list presenter and loader are
   * shared.
   */
  private SPSplashScreenActivity injectTarget(SPSplashScreenActivity activity) {
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(activity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(activity, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, configurationLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, deviceManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, appListPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, createAccountPresenter());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, apiClientProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, issueRepositoryProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity_MembersInjector.inject(activity, billingServiceProvider.get());
    return activity;
  }

  /**
   * Base activity members, then the shared home controller, a new account presenter and
   * configuration again.
   */
  private com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity injectTarget(com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity baseHomeActivity) {
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(baseHomeActivity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(baseHomeActivity, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity_MembersInjector.inject(baseHomeActivity, homeControllerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity_MembersInjector.inject(baseHomeActivity, createAccountPresenter());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity_MembersInjector.inject(baseHomeActivity, appConfigurationProvider.get());
    return baseHomeActivity;
  }

  /**
   * Runs the BaseSPActivity and BaseHomeActivity member sets, then fourteen of its own. The
   * account presenter is new per activity and the URL router is resolved through urlRouter() on
   * each injection. The rest are cached.
   */
  private PPNativeHomeActivity injectTarget(PPNativeHomeActivity activity) {
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(activity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseSPActivity_MembersInjector.inject(activity, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity_MembersInjector.inject(activity, homeControllerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity_MembersInjector.inject(activity, createAccountPresenter());
    com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity_MembersInjector.inject(activity, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, appScreenRouterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, fontManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, productManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, userSessionProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, urlRouter());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, configurationLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, appRatingManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, menuPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, bannerPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, appShortcutManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, homeEventBusProvider.get());
    com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity_MembersInjector.inject(activity, styleConfigurationProvider.get());
    return activity;
  }

  /**
   * Base fragment members, then six subclass members, including the shared event bus also given to
   * the home activity.
   */
  private NewstandTabbedContainerFragment injectTarget(NewstandTabbedContainerFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment_MembersInjector.inject(fragment, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment_MembersInjector.inject(fragment, homeEventBusProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment_MembersInjector.inject(fragment, localBroadcastManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment_MembersInjector.inject(fragment, errorViewFactoryProvider.get());
    return fragment;
  }

  /**
   * No base-class injector runs here. The PAS presenter is new per fragment, while the subscribe
   * flow and product manager are shared.
   */
  private com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment injectTarget(com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment basePasFragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment_MembersInjector.inject(basePasFragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment_MembersInjector.inject(basePasFragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment_MembersInjector.inject(basePasFragment, productManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment_MembersInjector.inject(basePasFragment, subscribeFlowProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment_MembersInjector.inject(basePasFragment, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BasePasFragment_MembersInjector.inject(basePasFragment, createPasFragmentPresenter());
    return basePasFragment;
  }

  /**
   * Image loader and style configuration, both cached.
   */
  private CachedUrlImageView injectTarget(CachedUrlImageView view) {
    com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView_MembersInjector.inject(view, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView_MembersInjector.inject(view, styleConfigurationProvider.get());
    return view;
  }

  /**
   * Runs the CachedUrlImageView member set first, then adds the session token store.
   */
  private CachedApiUrlImageView injectTarget(CachedApiUrlImageView view) {
    com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView_MembersInjector.inject(view, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView_MembersInjector.inject(view, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView_MembersInjector.inject(view, sessionTokenStoreProvider.get());
    return view;
  }

  /**
   * Image loader and both repositories, all cached.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView issueCoverView) {
    com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView_MembersInjector.inject(issueCoverView, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView_MembersInjector.inject(issueCoverView, issueRepositoryProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView_MembersInjector.inject(issueCoverView, publicationRepositoryProvider.get());
    return issueCoverView;
  }

  /**
   * Fifteen members. issueOpener() builds a fresh opener here. Injecting the application a second
   * time would replace that opener, while every other member would be the same cached object.
   */
  private SPApplication injectTarget(SPApplication application) {
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, deviceManagerProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, storageManagerProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, pushTokenStoreProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, libraryStoreProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, bookmarkStoreProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, purchaseStoreProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, crashReporterProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, issueManagerProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, issueOpener());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, sessionTokenStoreProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, httpCacheProvider.get());
    com.ralsavia.paperlitsp.SPApplication_MembersInjector.inject(application, pushNotificationManagerProvider.get());
    return application;
  }

  /**
   * Table-of-contents style and network monitor come from module calls per injection. The
   * presenter is the shared cached one.
   */
  private SPTableOfContentsDialogFragment injectTarget(SPTableOfContentsDialogFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment_MembersInjector.inject(fragment, AppModule_ProvideTableOfContentsStyleFactory.provide(module));
    com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment_MembersInjector.inject(fragment, tableOfContentsPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment_MembersInjector.inject(fragment, com.ralsavia.paperlitsp.internal.module.AppModule_ProvideNetworkMonitorFactory.provide(module));
    return fragment;
  }

  /**
   * Shared paywall presenter plus style configuration.
   */
  private PaywallDialogFragment injectTarget(PaywallDialogFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment_MembersInjector.inject(fragment, paywallPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    return fragment;
  }

  /**
   * Only the BaseSPFragment members.
   */
  private SPLoginFragment injectTarget(SPLoginFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    return fragment;
  }

  /**
   * Base members, then the shared app list presenter and error view factory.
   */
  private SPAppListFragment injectTarget(SPAppListFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment_MembersInjector.inject(fragment, appListPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment_MembersInjector.inject(fragment, errorViewFactoryProvider.get());
    return fragment;
  }

  /**
   * New auth-code presenter per fragment. Navigator, style, subscribe flow and screen helper are
   * cached.
   */
  private com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment injectTarget(com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment abstractAuthCodeFragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment_MembersInjector.inject(abstractAuthCodeFragment, createAuthCodePresenter());
    com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment_MembersInjector.inject(abstractAuthCodeFragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment_MembersInjector.inject(abstractAuthCodeFragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment_MembersInjector.inject(abstractAuthCodeFragment, subscribeFlowProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.AbstractAuthCodeFragment_MembersInjector.inject(abstractAuthCodeFragment, screenHelperProvider.get());
    return abstractAuthCodeFragment;
  }

  /**
   * Style and app configuration only.
   */
  private CreditsDialogFragment injectTarget(CreditsDialogFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    return fragment;
  }

  /**
   * The contact presenter is the shared cached one.
   */
  private ContactUsDialogFragment injectTarget(ContactUsDialogFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment_MembersInjector.inject(fragment, contactPresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    return fragment;
  }

  /**
   * Five cached members, including the product manager and purchase flow manager.
   */
  private ProductPriceTextView injectTarget(ProductPriceTextView view) {
    com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView_MembersInjector.inject(view, localBroadcastManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView_MembersInjector.inject(view, productManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView_MembersInjector.inject(view, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView_MembersInjector.inject(view, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView_MembersInjector.inject(view, purchaseFlowManagerProvider.get());
    return view;
  }

  private com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment injectTarget(com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment baseSPFragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(baseSPFragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(baseSPFragment, analyticsManagerProvider.get());
    return baseSPFragment;
  }

  /**
   * Only the BaseSPFragment members.
   */
  private WebContentLiveFragment injectTarget(WebContentLiveFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    return fragment;
  }

  /**
   * The presenter and its feed interactor are new per fragment. The URL router goes through
   * urlRouter() each time.
   */
  private FeedFragment injectTarget(FeedFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment_MembersInjector.inject(fragment, createFeedPresenter());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment_MembersInjector.inject(fragment, urlRouter());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment_MembersInjector.inject(fragment, errorViewFactoryProvider.get());
    return fragment;
  }

  /**
   * The account and SSO presenters are both new per fragment, unlike the cached presenters the
   * paywall receives.
   */
  private SSOFragment injectTarget(SSOFragment fragment) {
    com.ralsavia.paperlitsp.presentation.sso.SSOFragment_MembersInjector.inject(fragment, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.sso.SSOFragment_MembersInjector.inject(fragment, createAccountPresenter());
    com.ralsavia.paperlitsp.presentation.sso.SSOFragment_MembersInjector.inject(fragment, createSsoPresenter());
    com.ralsavia.paperlitsp.presentation.sso.SSOFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    return fragment;
  }

  /**
   * New coupon presenter per fragment, with a module-supplied coupon service.
   */
  private CouponFragment injectTarget(CouponFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment_MembersInjector.inject(fragment, createCouponPresenter());
    return fragment;
  }

  /**
   * Only the app configuration is set.
   */
  private SSOLoginFragment injectTarget(SSOLoginFragment fragment) {
    com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    return fragment;
  }

  /**
   * The profile presenter is the cached one also shared with the paywall presenter.
   */
  private SSOProfileFragment injectTarget(SSOProfileFragment fragment) {
    com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment_MembersInjector.inject(fragment, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment_MembersInjector.inject(fragment, fontManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment_MembersInjector.inject(fragment, profilePresenterProvider.get());
    return fragment;
  }

  /**
   * Only the screen helper is set.
   */
  private com.ralsavia.paperlitsp.presentation.view.adapter.IssueGridAdapter injectTarget(com.ralsavia.paperlitsp.presentation.view.adapter.IssueGridAdapter issueGridAdapter) {
    com.ralsavia.paperlitsp.presentation.view.adapter.IssueGridAdapter_MembersInjector.inject(issueGridAdapter, screenHelperProvider.get());
    return issueGridAdapter;
  }

  /**
   * Style, screen helper and font manager, all cached.
   */
  private SlidingTabLayout injectTarget(SlidingTabLayout layout) {
    com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout_MembersInjector.inject(layout, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout_MembersInjector.inject(layout, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout_MembersInjector.inject(layout, fontManagerProvider.get());
    return layout;
  }

  /**
   * Only analytics is set.
   */
  private com.ralsavia.reader.receiver.NetworkChangeReceiver injectTarget(com.ralsavia.reader.receiver.NetworkChangeReceiver networkChangeReceiver) {
    com.ralsavia.reader.receiver.NetworkChangeReceiver_MembersInjector.inject(networkChangeReceiver, analyticsManagerProvider.get());
    return networkChangeReceiver;
  }

  private com.ralsavia.paperlitsp.presentation.view.component.OrientationAwareRelativeLayout injectTarget(com.ralsavia.paperlitsp.presentation.view.component.OrientationAwareRelativeLayout orientationAwareRelativeLayout) {
    com.ralsavia.paperlitsp.presentation.view.component.OrientationAwareRelativeLayout_MembersInjector.inject(orientationAwareRelativeLayout, appConfigurationProvider.get());
    return orientationAwareRelativeLayout;
  }

  /**
   * Only the navigator is set.
   */
  private IssuePreviewTextView injectTarget(IssuePreviewTextView view) {
    com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView_MembersInjector.inject(view, navigatorProvider.get());
    return view;
  }

  /**
   * App configuration and subscription manager.
   */
  private com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter injectTarget(com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter publicationListAdapter) {
    com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter_MembersInjector.inject(publicationListAdapter, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter_MembersInjector.inject(publicationListAdapter, subscriptionManagerProvider.get());
    return publicationListAdapter;
  }

  /**
   * Product manager, navigator, screen helper and configuration, all cached.
   */
  private NewsstandBottomBar injectTarget(NewsstandBottomBar bar) {
    com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar_MembersInjector.inject(bar, productManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar_MembersInjector.inject(bar, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar_MembersInjector.inject(bar, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar_MembersInjector.inject(bar, appConfigurationProvider.get());
    return bar;
  }

  /**
   * Notification settings, image loader, configuration and push token store, all cached.
   */
  private com.ralsavia.paperlitsp.notification.builder.NotificationBuilder injectTarget(com.ralsavia.paperlitsp.notification.builder.NotificationBuilder notificationBuilder) {
    com.ralsavia.paperlitsp.notification.builder.NotificationBuilder_MembersInjector.inject(notificationBuilder, notificationSettingsProvider.get());
    com.ralsavia.paperlitsp.notification.builder.NotificationBuilder_MembersInjector.inject(notificationBuilder, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.notification.builder.NotificationBuilder_MembersInjector.inject(notificationBuilder, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.notification.builder.NotificationBuilder_MembersInjector.inject(notificationBuilder, pushTokenStoreProvider.get());
    return notificationBuilder;
  }

  /**
   * A new purchase interactor per action. Navigator, purchase flow and billing are shared.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction openIssueAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction_MembersInjector.inject(openIssueAction, createIssuePurchaseInteractor());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction_MembersInjector.inject(openIssueAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction_MembersInjector.inject(openIssueAction, purchaseFlowProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenIssueAction_MembersInjector.inject(openIssueAction, billingServiceProvider.get());
    return openIssueAction;
  }

  /**
   * A new feed item interactor per action.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenFeedAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenFeedAction openFeedAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenFeedAction_MembersInjector.inject(openFeedAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenFeedAction_MembersInjector.inject(openFeedAction, feedItemInteractor());
    return openFeedAction;
  }

  /**
   * Navigator and configuration.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenUrlAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenUrlAction openUrlAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenUrlAction_MembersInjector.inject(openUrlAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenUrlAction_MembersInjector.inject(openUrlAction, appConfigurationProvider.get());
    return openUrlAction;
  }

  /**
   * Navigator and analytics.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenScreenAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenScreenAction openScreenAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenScreenAction_MembersInjector.inject(openScreenAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenScreenAction_MembersInjector.inject(openScreenAction, analyticsManagerProvider.get());
    return openScreenAction;
  }

  /**
   * Gets the shared newsstand interactor and a new issue list interactor.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction openNewsstandAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction_MembersInjector.inject(openNewsstandAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction_MembersInjector.inject(openNewsstandAction, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction_MembersInjector.inject(openNewsstandAction, newsstandInteractorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandAction_MembersInjector.inject(openNewsstandAction, issueListInteractor());
    return openNewsstandAction;
  }

  /**
   * Six cached members, including the user session.
   */
  private CustomToolbar injectTarget(CustomToolbar toolbar) {
    com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar_MembersInjector.inject(toolbar, imageLoaderProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar_MembersInjector.inject(toolbar, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar_MembersInjector.inject(toolbar, fontManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar_MembersInjector.inject(toolbar, screenHelperProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar_MembersInjector.inject(toolbar, userSessionProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar_MembersInjector.inject(toolbar, appConfigurationProvider.get());
    return toolbar;
  }

  /**
   * A new issue list interactor per action, plus navigator and subscription manager.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenPublicationAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenPublicationAction openPublicationAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenPublicationAction_MembersInjector.inject(openPublicationAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenPublicationAction_MembersInjector.inject(openPublicationAction, issueListInteractor());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenPublicationAction_MembersInjector.inject(openPublicationAction, subscriptionManagerProvider.get());
    return openPublicationAction;
  }

  /**
   * The coupon service comes from a module call per injection.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.RedeemCouponAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.RedeemCouponAction redeemCouponAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.RedeemCouponAction_MembersInjector.inject(redeemCouponAction, com.ralsavia.paperlitsp.internal.module.AppModule_ProvideCouponServiceFactory.provide(module));
    return redeemCouponAction;
  }

  /**
   * Only the shared broadcast manager is set.
   */
  private com.ralsavia.paperlitsp.presentation.view.MenuButtonView injectTarget(com.ralsavia.paperlitsp.presentation.view.MenuButtonView menuButtonView) {
    com.ralsavia.paperlitsp.presentation.view.MenuButtonView_MembersInjector.inject(menuButtonView, localBroadcastManagerProvider.get());
    return menuButtonView;
  }

  /**
   * Receives the concrete ApiClientImpl rather than the ApiClient binding.
   */
  private com.ralsavia.paperlitsp.internal.utils.AppUtils injectTarget(com.ralsavia.paperlitsp.internal.utils.AppUtils appUtils) {
    com.ralsavia.paperlitsp.internal.utils.AppUtils_MembersInjector.inject(appUtils, apiClientImplProvider.get());
    com.ralsavia.paperlitsp.internal.utils.AppUtils_MembersInjector.inject(appUtils, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.utils.AppUtils_MembersInjector.inject(appUtils, publicationRepositoryProvider.get());
    return appUtils;
  }

  /**
   * Billing and purchase flow manager.
   */
  private com.ralsavia.paperlitsp.presentation.view.adapter.AbstractPublicationAdapter injectTarget(com.ralsavia.paperlitsp.presentation.view.adapter.AbstractPublicationAdapter abstractPublicationAdapter) {
    com.ralsavia.paperlitsp.presentation.view.adapter.AbstractPublicationAdapter_MembersInjector.inject(abstractPublicationAdapter, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.view.adapter.AbstractPublicationAdapter_MembersInjector.inject(abstractPublicationAdapter, purchaseFlowManagerProvider.get());
    return abstractPublicationAdapter;
  }

  /**
   * Only the navigator is set.
   */
  private com.ralsavia.paperlitsp.internal.command.OpenSettingsAction injectTarget(com.ralsavia.paperlitsp.internal.command.OpenSettingsAction openSettingsAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenSettingsAction_MembersInjector.inject(openSettingsAction, navigatorProvider.get());
    return openSettingsAction;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenContactAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenContactAction openContactAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenContactAction_MembersInjector.inject(openContactAction, navigatorProvider.get());
    return openContactAction;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenCreditsAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenCreditsAction openCreditsAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenCreditsAction_MembersInjector.inject(openCreditsAction, navigatorProvider.get());
    return openCreditsAction;
  }

  /**
   * Gets the cached shortcut manager, the same one PPNativeHomeActivity holds.
   */
  private com.ralsavia.paperlitsp.service.ShortcutReceiver injectTarget(com.ralsavia.paperlitsp.service.ShortcutReceiver shortcutReceiver) {
    com.ralsavia.paperlitsp.service.ShortcutReceiver_MembersInjector.inject(shortcutReceiver, appShortcutManagerProvider.get());
    return shortcutReceiver;
  }

  /**
   * Receipt store and billing manager. The latter is the same object inside the billing service.
   */
  private com.ralsavia.paperlitsp.notification.PurchaseNotificationHandler injectTarget(com.ralsavia.paperlitsp.notification.PurchaseNotificationHandler purchaseNotificationHandler) {
    com.ralsavia.paperlitsp.notification.PurchaseNotificationHandler_MembersInjector.inject(purchaseNotificationHandler, receiptStoreProvider.get());
    com.ralsavia.paperlitsp.notification.PurchaseNotificationHandler_MembersInjector.inject(purchaseNotificationHandler, billingManagerProvider.get());
    return purchaseNotificationHandler;
  }

  /**
   * A new account presenter per header view.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.AccountHeaderView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.AccountHeaderView accountHeaderView) {
    com.ralsavia.paperlitsp.presentation.view.component.AccountHeaderView_MembersInjector.inject(accountHeaderView, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.AccountHeaderView_MembersInjector.inject(accountHeaderView, createAccountPresenter());
    return accountHeaderView;
  }

  private com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerView newsstandBannerView) {
    com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerView_MembersInjector.inject(newsstandBannerView, analyticsManagerProvider.get());
    return newsstandBannerView;
  }

  /**
   * Newsstand interactor and home flow are the shared cached ones.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder injectTarget(com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder homeBinder) {
    com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder_MembersInjector.inject(homeBinder, newsstandInteractorProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder_MembersInjector.inject(homeBinder, homeFlowProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder_MembersInjector.inject(homeBinder, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.home.HomeBinder_MembersInjector.inject(homeBinder, screenHelperProvider.get());
    return homeBinder;
  }

  /**
   * Navigator and subscription manager.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenSubscriptionAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenSubscriptionAction openSubscriptionAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenSubscriptionAction_MembersInjector.inject(openSubscriptionAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenSubscriptionAction_MembersInjector.inject(openSubscriptionAction, subscriptionManagerProvider.get());
    return openSubscriptionAction;
  }

  /**
   * Seven members. The screen navigator, issue list interactor and download data source come from
   * per-call methods. The rest are cached.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter injectTarget(com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter issuePresenter) {
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, purchaseFlowProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, screenNavigator());
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, issueListInteractor());
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, apiClientProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter_MembersInjector.inject(issuePresenter, createDownloadDataSource());
    return issuePresenter;
  }

  /**
   * Base members, then HTTP cache and style.
   */
  private FeedDetailsFragment injectTarget(FeedDetailsFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(fragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment_MembersInjector.inject(fragment, httpCacheProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    return fragment;
  }

  /**
   * The Context set here is the module-supplied one, not the toolbar's own context.
   */
  private com.ralsavia.paperlitsp.presentation.view.toolbar.AbstractToolbar injectTarget(com.ralsavia.paperlitsp.presentation.view.toolbar.AbstractToolbar abstractToolbar) {
    com.ralsavia.paperlitsp.presentation.view.toolbar.AbstractToolbar_MembersInjector.inject(abstractToolbar, fontManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.toolbar.AbstractToolbar_MembersInjector.inject(abstractToolbar, contextProvider.get());
    com.ralsavia.paperlitsp.presentation.view.toolbar.AbstractToolbar_MembersInjector.inject(abstractToolbar, appConfigurationProvider.get());
    return abstractToolbar;
  }

  /**
   * Configuration, navigator and font manager.
   */
  private PurchaseRestoreFragment injectTarget(PurchaseRestoreFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment_MembersInjector.inject(fragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment_MembersInjector.inject(fragment, fontManagerProvider.get());
    return fragment;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenLoginAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenLoginAction openLoginAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenLoginAction_MembersInjector.inject(openLoginAction, navigatorProvider.get());
    return openLoginAction;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenLogoutAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenLogoutAction openLogoutAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenLogoutAction_MembersInjector.inject(openLogoutAction, navigatorProvider.get());
    return openLogoutAction;
  }

  /**
   * A new account presenter per button.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.AccountButtonView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.AccountButtonView accountButtonView) {
    com.ralsavia.paperlitsp.presentation.view.component.AccountButtonView_MembersInjector.inject(accountButtonView, createAccountPresenter());
    return accountButtonView;
  }

  /**
   * accessInteractor() builds a new impl for each view. Billing, configuration and the account
   * manager are shared.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView subscriptionStatusView) {
    com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView_MembersInjector.inject(subscriptionStatusView, accessInteractor());
    com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView_MembersInjector.inject(subscriptionStatusView, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView_MembersInjector.inject(subscriptionStatusView, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SubscriptionStatusView_MembersInjector.inject(subscriptionStatusView, userAccountManagerProvider.get());
    return subscriptionStatusView;
  }

  /**
   * A new free-pass interactor per handler.
   */
  private com.ralsavia.paperlitsp.notification.FreePassNotificationHandler injectTarget(com.ralsavia.paperlitsp.notification.FreePassNotificationHandler freePassNotificationHandler) {
    com.ralsavia.paperlitsp.notification.FreePassNotificationHandler_MembersInjector.inject(freePassNotificationHandler, freePassInteractor());
    return freePassNotificationHandler;
  }

  private com.ralsavia.paperlitsp.internal.command.OpenSearchAction injectTarget(com.ralsavia.paperlitsp.internal.command.OpenSearchAction openSearchAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenSearchAction_MembersInjector.inject(openSearchAction, navigatorProvider.get());
    return openSearchAction;
  }

  /**
   * Six cached members, including the offline manager and push notification manager.
   */
  private SettingsFragment injectTarget(SettingsFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment_MembersInjector.inject(fragment, fontManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment_MembersInjector.inject(fragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment_MembersInjector.inject(fragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment_MembersInjector.inject(fragment, localBroadcastManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment_MembersInjector.inject(fragment, offlineManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment_MembersInjector.inject(fragment, pushNotificationManagerProvider.get());
    return fragment;
  }

  /**
   * Purchase store and API client.
   */
  private com.ralsavia.paperlitsp.notification.IssueNotificationHandler injectTarget(com.ralsavia.paperlitsp.notification.IssueNotificationHandler issueNotificationHandler) {
    com.ralsavia.paperlitsp.notification.IssueNotificationHandler_MembersInjector.inject(issueNotificationHandler, purchaseStoreProvider.get());
    com.ralsavia.paperlitsp.notification.IssueNotificationHandler_MembersInjector.inject(issueNotificationHandler, apiClientProvider.get());
    return issueNotificationHandler;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.TrackEventAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.TrackEventAction trackEventAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.TrackEventAction_MembersInjector.inject(trackEventAction, analyticsManagerProvider.get());
    return trackEventAction;
  }

  /**
   * Adds three members to an existing purchase flow manager. Nothing in this class sets them until
   * this runs.
   */
  private com.ralsavia.paperlitsp.service.PurchaseFlowManager injectTarget(com.ralsavia.paperlitsp.service.PurchaseFlowManager purchaseFlowManager) {
    com.ralsavia.paperlitsp.service.PurchaseFlowManager_MembersInjector.inject(purchaseFlowManager, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.service.PurchaseFlowManager_MembersInjector.inject(purchaseFlowManager, userAccountManagerProvider.get());
    com.ralsavia.paperlitsp.service.PurchaseFlowManager_MembersInjector.inject(purchaseFlowManager, purchaseHistoryProvider.get());
    return purchaseFlowManager;
  }

  /**
   * Only the purchase store is set.
   */
  private PurchaseHistory injectTarget(PurchaseHistory purchaseHistory) {
    com.ralsavia.paperlitsp.service.PurchaseHistory_MembersInjector.inject(purchaseHistory, purchaseStoreProvider.get());
    return purchaseHistory;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenAppListAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenAppListAction openAppListAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenAppListAction_MembersInjector.inject(openAppListAction, navigatorProvider.get());
    return openAppListAction;
  }

  /**
   * Six cached members. The restore flow and interactor reach no other target here.
   */
  private com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController injectTarget(com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController restorePurchasesController) {
    com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController_MembersInjector.inject(restorePurchasesController, restoreFlowProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController_MembersInjector.inject(restorePurchasesController, restoreInteractorProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController_MembersInjector.inject(restorePurchasesController, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController_MembersInjector.inject(restorePurchasesController, subscriptionManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController_MembersInjector.inject(restorePurchasesController, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesController_MembersInjector.inject(restorePurchasesController, homeEventBusProvider.get());
    return restorePurchasesController;
  }

  /**
   * The search configuration comes from a module call per injection, and the screen navigator is
   * rebuilt per call.
   */
  private SearchNewsstandDialogFragment injectTarget(SearchNewsstandDialogFragment fragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment_MembersInjector.inject(fragment, AppModule_ProvideSearchConfigurationFactory.provide(module));
    com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment_MembersInjector.inject(fragment, screenNavigator());
    return fragment;
  }

  /**
   * A new SSO presenter per action, plus API client and configuration.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.SsoLoginAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.SsoLoginAction ssoLoginAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.SsoLoginAction_MembersInjector.inject(ssoLoginAction, createSsoPresenter());
    com.ralsavia.paperlitsp.internal.navigation.action.SsoLoginAction_MembersInjector.inject(ssoLoginAction, apiClientProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.SsoLoginAction_MembersInjector.inject(ssoLoginAction, appConfigurationProvider.get());
    return ssoLoginAction;
  }

  /**
   * API client, configuration and issue repository.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.RefreshContentAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.RefreshContentAction refreshContentAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.RefreshContentAction_MembersInjector.inject(refreshContentAction, apiClientProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.RefreshContentAction_MembersInjector.inject(refreshContentAction, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.RefreshContentAction_MembersInjector.inject(refreshContentAction, issueRepositoryProvider.get());
    return refreshContentAction;
  }

  /**
   * Same three members as RefreshContentAction, written through the AbstractContentAction
   * injector.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.AbstractContentAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.AbstractContentAction abstractContentAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.AbstractContentAction_MembersInjector.inject(abstractContentAction, apiClientProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.AbstractContentAction_MembersInjector.inject(abstractContentAction, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.AbstractContentAction_MembersInjector.inject(abstractContentAction, issueRepositoryProvider.get());
    return abstractContentAction;
  }

  /**
   * Navigator and the shared newsstand interactor.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandTabAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandTabAction openNewsstandTabAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandTabAction_MembersInjector.inject(openNewsstandTabAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenNewsstandTabAction_MembersInjector.inject(openNewsstandTabAction, newsstandInteractorProvider.get());
    return openNewsstandTabAction;
  }

  /**
   * A new login broadcaster per action.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenPaywallAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenPaywallAction openPaywallAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenPaywallAction_MembersInjector.inject(openPaywallAction, createLoginBroadcaster());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenPaywallAction_MembersInjector.inject(openPaywallAction, navigatorProvider.get());
    return openPaywallAction;
  }

  /**
   * Style configuration and screen helper.
   */
  private com.ralsavia.paperlitsp.presentation.view.fragment.webcontent.WebContentFragment injectTarget(com.ralsavia.paperlitsp.presentation.view.fragment.webcontent.WebContentFragment webContentFragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.webcontent.WebContentFragment_MembersInjector.inject(webContentFragment, styleConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.webcontent.WebContentFragment_MembersInjector.inject(webContentFragment, screenHelperProvider.get());
    return webContentFragment;
  }

  /**
   * Only the style configuration is set.
   */
  private NativeHomeSelectionBar injectTarget(NativeHomeSelectionBar bar) {
    com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar_MembersInjector.inject(bar, styleConfigurationProvider.get());
    return bar;
  }

  /**
   * Analytics and style.
   */
  private com.ralsavia.paperlitsp.presentation.view.paywall.PaywallOptionView injectTarget(com.ralsavia.paperlitsp.presentation.view.paywall.PaywallOptionView paywallOptionView) {
    com.ralsavia.paperlitsp.presentation.view.paywall.PaywallOptionView_MembersInjector.inject(paywallOptionView, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.paywall.PaywallOptionView_MembersInjector.inject(paywallOptionView, styleConfigurationProvider.get());
    return paywallOptionView;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenGalleryAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenGalleryAction openGalleryAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenGalleryAction_MembersInjector.inject(openGalleryAction, navigatorProvider.get());
    return openGalleryAction;
  }

  /**
   * Sets the same three dependencies that the HomeController factory receives, on a controller the
   * caller supplies. Both paths use the shared presenters.
   */
  private HomeController injectTarget(HomeController homeController) {
    com.ralsavia.paperlitsp.presentation.presenter.HomeController_MembersInjector.inject(homeController, nativeHomePresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.HomeController_MembersInjector.inject(homeController, storePresenterProvider.get());
    com.ralsavia.paperlitsp.presentation.presenter.HomeController_MembersInjector.inject(homeController, appConfigurationProvider.get());
    return homeController;
  }

  private com.ralsavia.paperlitsp.notification.ImageNotificationHandler injectTarget(com.ralsavia.paperlitsp.notification.ImageNotificationHandler imageNotificationHandler) {
    com.ralsavia.paperlitsp.notification.ImageNotificationHandler_MembersInjector.inject(imageNotificationHandler, imageLoaderProvider.get());
    return imageNotificationHandler;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenTableOfContentsAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenTableOfContentsAction openTableOfContentsAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenTableOfContentsAction_MembersInjector.inject(openTableOfContentsAction, navigatorProvider.get());
    return openTableOfContentsAction;
  }

  private com.ralsavia.paperlitsp.internal.navigation.action.OpenHomeAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenHomeAction openHomeAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenHomeAction_MembersInjector.inject(openHomeAction, navigatorProvider.get());
    return openHomeAction;
  }

  /**
   * Eight members. The layout configuration comes from a module call per injection.
   */
  private com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment injectTarget(com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment issueListFragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, apiClientProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, issueRepositoryProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, productManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, appInfoProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment_MembersInjector.inject(issueListFragment, com.ralsavia.paperlitsp.internal.module.AppModule_ProvideLayoutConfigurationFactory.provide(module));
    return issueListFragment;
  }

  /**
   * Only the navigator is set.
   */
  private ModuleViewLoggedUser injectTarget(ModuleViewLoggedUser user) {
    com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser_MembersInjector.inject(user, navigatorProvider.get());
    return user;
  }

  /**
   * Base fragment members, then the app configuration.
   */
  private com.ralsavia.paperlitsp.presentation.view.fragment.WallpaperDetailFragment injectTarget(com.ralsavia.paperlitsp.presentation.view.fragment.WallpaperDetailFragment wallpaperDetailFragment) {
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(wallpaperDetailFragment, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.BaseSPFragment_MembersInjector.inject(wallpaperDetailFragment, analyticsManagerProvider.get());
    com.ralsavia.paperlitsp.presentation.view.fragment.WallpaperDetailFragment_MembersInjector.inject(wallpaperDetailFragment, appConfigurationProvider.get());
    return wallpaperDetailFragment;
  }

  /**
   * API client and navigator.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.WebViewExtended injectTarget(com.ralsavia.paperlitsp.presentation.view.component.WebViewExtended webViewExtended) {
    com.ralsavia.paperlitsp.presentation.view.component.WebViewExtended_MembersInjector.inject(webViewExtended, apiClientProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.WebViewExtended_MembersInjector.inject(webViewExtended, navigatorProvider.get());
    return webViewExtended;
  }

  private com.ralsavia.paperlitsp.presentation.view.component.ExpandableTextView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.ExpandableTextView expandableTextView) {
    com.ralsavia.paperlitsp.presentation.view.component.ExpandableTextView_MembersInjector.inject(expandableTextView, appConfigurationProvider.get());
    return expandableTextView;
  }

  /**
   * A new access interactor per view. The other four members are cached.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView subscribeButtonView) {
    com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView_MembersInjector.inject(subscribeButtonView, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView_MembersInjector.inject(subscribeButtonView, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView_MembersInjector.inject(subscribeButtonView, accessInteractor());
    com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView_MembersInjector.inject(subscribeButtonView, billingServiceProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.SubscribeButtonView_MembersInjector.inject(subscribeButtonView, userAccountManagerProvider.get());
    return subscribeButtonView;
  }

  /**
   * Navigator and configuration.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.FrameLayouts.CustomFrameLayout injectTarget(com.ralsavia.paperlitsp.presentation.view.component.FrameLayouts.CustomFrameLayout customFrameLayout) {
    com.ralsavia.paperlitsp.presentation.view.component.FrameLayouts_CustomFrameLayout_MembersInjector.inject(customFrameLayout, navigatorProvider.get());
    com.ralsavia.paperlitsp.presentation.view.component.FrameLayouts_CustomFrameLayout_MembersInjector.inject(customFrameLayout, appConfigurationProvider.get());
    return customFrameLayout;
  }

  private FreePassSticky injectTarget(FreePassSticky sticky) {
    com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky_MembersInjector.inject(sticky, appConfigurationProvider.get());
    return sticky;
  }

  /**
   * Navigator, configuration and API client.
   */
  private com.ralsavia.paperlitsp.internal.navigation.action.OpenWebContentAction injectTarget(com.ralsavia.paperlitsp.internal.navigation.action.OpenWebContentAction openWebContentAction) {
    com.ralsavia.paperlitsp.internal.navigation.action.OpenWebContentAction_MembersInjector.inject(openWebContentAction, navigatorProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenWebContentAction_MembersInjector.inject(openWebContentAction, appConfigurationProvider.get());
    com.ralsavia.paperlitsp.internal.navigation.action.OpenWebContentAction_MembersInjector.inject(openWebContentAction, apiClientProvider.get());
    return openWebContentAction;
  }

  /**
   * Receives the cached concrete AppNavigator from which navigatorProvider's binding is built.
   */
  private com.ralsavia.paperlitsp.presentation.view.component.NavigationMenuView injectTarget(com.ralsavia.paperlitsp.presentation.view.component.NavigationMenuView navigationMenuView) {
    com.ralsavia.paperlitsp.presentation.view.component.NavigationMenuView_MembersInjector.inject(navigationMenuView, appNavigatorProvider.get());
    return navigationMenuView;
  }

  // The following targets have no members to inject.
  @Override
  public void inject(com.ralsavia.paperlitsp.presentation.view.adapter.FeedImagesAdapter feedImagesAdapter) {
  }

  @Override
  public void inject(com.ralsavia.reader.activity.ReaderShareActionProvider shareActionProvider) {
  }

  @Override
  public void inject(com.ralsavia.reader.feed.FeedParsingTask feedParsingTask) {
  }

  @Override
  public void inject(com.ralsavia.reader.feed.FeedParser feedParser) {
  }

  /**
   * Purchase stores obtained from purchaseStoreProvider gain nothing from this call.
   */
  @Override
  public void inject(com.ralsavia.reader.model.purchase.PurchaseStore purchaseStore) {
  }

  /**
   * Holds the single required module until build().
   */
  public static final class Builder {
    private com.ralsavia.paperlitsp.internal.di.AppModule module;

    private Builder() {
    }

    /**
     * Null is rejected at once with a NullPointerException. A later call replaces the stored
     * module.
     */
    public Builder module(com.ralsavia.paperlitsp.internal.di.AppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Throws IllegalStateException if module(...) was never called. Each call returns a new
     * component with its own cached instances, so two components built even from the same module
     * share nothing held by DoubleCheck.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(module, com.ralsavia.paperlitsp.internal.di.AppModule.class);
      return new AppComponentImpl(module);
    }
  }
}
