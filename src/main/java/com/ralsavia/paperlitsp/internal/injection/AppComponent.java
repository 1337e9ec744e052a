/*
 * Declares three kinds of methods: void methods named inject… or visit… that each take one object
 * of a given type, and no-argument methods at the end that return objects such as the API client,
 * the worker thread and the app configuration. Many names are reused for unrelated parameter
 * types, for example injectAdapterThree for both NetworkMonitor and ElementViewHolder, so the
 * argument's compile-time type decides which method runs. Because the interface extends
 * ComponentVisitor, any AppComponent can be passed where a ComponentVisitor is expected.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.folioreader.FolioLoader;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.drawable.ApiUrlLoader;
import com.ralsavia.paperlitsp.drawable.DrawableDownloader;
import com.ralsavia.paperlitsp.drawable.IssueDownloader;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizer;
import com.ralsavia.paperlitsp.toolbar.ToolbarMenuBuilder;
import com.ralsavia.paperlitsp.internal.SessionLifecycleCallbacks;
import com.ralsavia.paperlitsp.internal.command.ApiCommand;
import com.ralsavia.paperlitsp.internal.command.ActivityNavigationCommand;
import com.ralsavia.paperlitsp.internal.command.ChannelSelectCommand;
import com.ralsavia.paperlitsp.internal.command.ConfigOpenCommand;
import com.ralsavia.paperlitsp.internal.command.IssueCommand;
import com.ralsavia.paperlitsp.internal.command.NavigatorRefreshCommand;
import com.ralsavia.paperlitsp.internal.command.NewsstandCommand;
import com.ralsavia.paperlitsp.internal.command.OpenBrowseCommand;
import com.ralsavia.paperlitsp.internal.command.OpenAboutAction;
import com.ralsavia.paperlitsp.internal.command.OpenLatestIssueCommand;
import com.ralsavia.paperlitsp.internal.command.OpenLibraryAction;
import com.ralsavia.paperlitsp.internal.command.OpenRalsaviaFeedCommand;
import com.ralsavia.paperlitsp.internal.command.OpenSearchAction;
import com.ralsavia.paperlitsp.internal.command.OpenSectionCommand;
import com.ralsavia.paperlitsp.internal.command.OpenSettingsAction;
import com.ralsavia.paperlitsp.internal.command.PublicationListAction;
import com.ralsavia.paperlitsp.internal.command.ReadIssueAction;
import com.ralsavia.paperlitsp.internal.command.RedeemCouponCommand;
import com.ralsavia.paperlitsp.internal.command.RestorePurchaseCommand;
import com.ralsavia.paperlitsp.internal.command.ReturnHomeCommand;
import com.ralsavia.paperlitsp.internal.command.ShowNavigatorAction;
import com.ralsavia.paperlitsp.internal.command.ShowPublicationsAction;
import com.ralsavia.paperlitsp.internal.command.SsoLoginCommand;
import com.ralsavia.paperlitsp.internal.command.TrackEventCommand;
import com.ralsavia.paperlitsp.internal.command.UpdateDpmTokenCommand;
import com.ralsavia.paperlitsp.internal.utils.BillingServiceConnector;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.paperlitsp.issues.ArchiveReceiver;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.NetworkMonitor;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.ElementViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelController;
import com.ralsavia.paperlitsp.presentation.view.component.LogoImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLastIssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.PurchaseButton;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.BannerWebView;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchivePanelFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MagazineFlowFragment;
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
import com.ralsavia.paperlitsp.presentation.view.fragment.WebBasedHomeFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeNewsstandFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.SinglePurchaseView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.CreditsViewModel;
import com.ralsavia.readers.model.TocView;
import com.ralsavia.readers.search.SearchController;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.WorkerThread;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.util.AssetResolver;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.visitor.ComponentVisitor;

public interface AppComponent extends ComponentVisitor {

    /* Injects */

    void injectApplication(SPApplication app);

    /**
     * Each inject or visit method takes the object to work on as its only argument and returns
     * nothing, so a caller gets no result to check.
     */
    void injectIssueStateUpdater(IssueStateUpdater updater);

    /**
     * Shares its name with injectAdapterThree(ElementViewHolder). An untyped null argument matches
     * both and does not compile, so such a call needs a cast.
     */
    void injectAdapterThree(NetworkMonitor networkMonitor);

    /**
     * Also overloaded, with injectDataSource(MagazineFlowFragment); the parameter type, not the
     * name, tells which one is meant.
     */
    void injectDataSource(ArchiveReceiver archiveReceiver);

    /* visit() */

    void visit(ToolbarMenuBuilder builder);

    /**
     * visit has many overloads, and Java picks one from the argument's declared type, not from its
     * runtime class.
     */
    void visit(IssueDownloader issueDownloader);

    void visit(DrawableDownloader drawableDownloader);

    void visit(PurchaseSynchronizer synchronizer);

    /* Injects */

    void injectAdapterTwo(ApiUrlLoader apiUrlLoader);

    /* visit() */

    void visit(SessionLifecycleCallbacks sessionLifecycleCallbacks);

    /**
     * An object whose declared type is ApiCommand is routed here, even when its class also has its
     * own method in this interface.
     */
    void visit(ApiCommand apiCommand);

    /* Injects */

    void injectActionOne(NewsstandCommand command);

    /**
     * The numbers in the injectAction… names do not identify a method on their own;
     * injectActionOne, for example, also takes a ModuleViewLastIssuesAdapter further down.
     */
    void injectActionTwo(NavigatorRefreshCommand command);

    void injectActionThree(OpenRalsaviaFeedCommand command);

    void injectActionFour(ActivityNavigationCommand command);

    void injectActionFive(ReturnHomeCommand command);

    void injectActionSix(OpenSectionCommand command);

    void injectActionSeven(OpenBrowseCommand command);

    void injectActionEight(ChannelSelectCommand command);

    void injectActionNine(IssueCommand command);

    void injectActionTen(ConfigOpenCommand command);

    void injectActionEleven(RedeemCouponCommand command);

    void injectActionTwelve(RestorePurchaseCommand command);

    void injectActionThirteen(SsoLoginCommand command);

    void injectActionFourteen(TrackEventCommand command);

    void injectActionFifteen(UpdateDpmTokenCommand command);

    /**
     * injectActionSixteen also takes a ReaderActivity further down; the parameter type decides
     * which one runs.
     */
    void injectActionSixteen(OpenLatestIssueCommand command);

    /**
     * Overloaded with injectActionSeventeen(LogoImageView).
     */
    void injectActionSeventeen(ReadIssueAction action);

    void injectActionEighteen(ShowNavigatorAction action);

    void injectActionNineteen(PublicationListAction action);

    void injectActionTwenty(ShowPublicationsAction action);

    /**
     * Overloaded with injectActionTwentyOne(IssueViewHolder).
     */
    void injectActionTwentyOne(OpenLibraryAction action);

    /**
     * Overloaded with injectActionTwentyTwo(LoginLabelController).
     */
    void injectActionTwentyTwo(OpenSettingsAction action);

    void injectActionTwentyThree(OpenSearchAction action);

    /**
     * Overloaded with injectActionTwentyFour(BestInterviewsAdapter).
     */
    void injectActionTwentyFour(OpenAboutAction action);

    /* visit() */

    void visit(PurchaseChecker cmd);

    void visit(BillingServiceConnector connector);

    /* Injects */

    void injectViewModelOne(MenuPresenter presenter);

    /**
     * Its parameter is a SearchPresenter; the same name also takes a WebBasedHomeFragment further
     * down.
     */
    void injectFragmentOne(SearchPresenter presenter);

    /* visit() */

    void visit(HomePresenter homePresenter);

    /* Injects */

    void injectViewModelFour(IssuePresenter presenter);

    void injectSSOFragment(SSOFragment fragment);

    void injectSSOLoginFragment(SSOLoginFragment ssoLoginFragment);

    void injectSSOProfileFragment(SSOProfileFragment ssoLoginFragment);

    void injectNativeHomeSelectionBar(NativeHomeSelectionBar bar);

    /* visit() */

    void visit(CreditsViewModel creditsViewModel);
/* Injects */

    void injectNativeHomeActivity(PPNativeHomeActivity activity);

    void injectSignInActivity(SPSignInActivity activity);

    void injectSplashScreenActivity(SPSplashScreenActivity activity);

    /* visit() */

    void visit(BaseActivity baseActivity);

    /* Injects */

    void injectActionSixteen(ReaderActivity activity);

    /* visit() */

    void visit(CoverFlowIssueAdapter adapter);

    /* Injects */

    void injectAdapterTwo(IssueFragmentPagerAdapter adapter);

    /**
     * The ElementViewHolder overload of injectAdapterThree. injectAdapterTwo is split the same
     * way, between ApiUrlLoader and IssueFragmentPagerAdapter.
     */
    void injectAdapterThree(ElementViewHolder holder);

    /**
     * The IssueViewHolder overload of injectActionTwentyOne, separate from the OpenLibraryAction
     * one.
     */
    void injectActionTwentyOne(IssueViewHolder holder);

    void injectCachedApiUrlImageView(CachedApiUrlImageView imageView);

    void injectCachedUrlImageView(CachedUrlImageView imageView);

    void injectCustomToolbar(CustomToolbar customToolbar);

    void injectFreePassSticky(FreePassSticky freePassSticky);

    void injectIssuePreviewTextView(IssuePreviewTextView issuePreviewTextView);

    void injectModuleViewLoggedUser(ModuleViewLoggedUser moduleViewLoggedUser);

    void injectNewsstandBottomBar(NewsstandBottomBar newsstandBottomBar);

    void injectProductPriceTextView(ProductPriceTextView productPriceTextView);

    void injectSlidingTabLayout(SlidingTabLayout slidingTabLayout);

    /* visit() */

    void visit(ArticleMediaFragment.Dependencies dependencies);

    /* Injects */

    void injectActionOne(ModuleViewLastIssuesAdapter adapter);

    void injectComponentTwo(ResideMenuView resideMenuView);


    void injectComponentFour(PurchaseButton purchaseButton);

    void injectComponentFive(BestInterviewListFragment bestInterviewListFragment);

    /* visit() */

    void visit(FeaturedArticlePagerAdapter adapter);

    /* Injects */

    void injectActionSeventeen(LogoImageView logoImageView);

    /* visit() */

    void visit(BannerWebView view);

    /* Injects */

    void injectActionTwentyTwo(LoginLabelController controller);

    /**
     * The BestInterviewsAdapter overload of injectActionTwentyFour, separate from the
     * OpenAboutAction one.
     */
    void injectActionTwentyFour(BestInterviewsAdapter adapter);

    void injectContactUsDialogFragment(ContactUsDialogFragment fragment);

    void injectCouponFragment(CouponFragment fragment);

    void injectCreditsDialogFragment(CreditsDialogFragment fragment);

    void injectFeedDetailsFragment(FeedDetailsFragment fragment);

    void injectFeedFragment(FeedFragment fragment);

    void injectIssueDetailsFragment(IssueDetailsFragment fragment);

    void injectMainIssueSelectionFragment(MainPublicationIssueSelectionFragment fragment);

    void injectNewsstandTabbedFragment(NewstandTabbedContainerFragment newstandTabbedFragment);

    void injectPublicationSelectionFragment(PublicationSelectionFragment fragment);

    void injectPurchaseRestoreFragment(PurchaseRestoreFragment fragment);

    void injectAppListFragment(SPAppListFragment fragment);

    void injectLoginFragment(SPLoginFragment fragment);

    void injectTableOfContentsFragment(SPTableOfContentsDialogFragment fragment);

    void injectSearchNewsstandFragment(SearchNewsstandDialogFragment fragment);

    void injectSettingsFragment(SettingsFragment fragment);

    void injectWebContentLiveFragment(WebContentLiveFragment fragment);

    /* visit() */

    void visit(ArchiveIssueSelectionFragmentTablet tablet);

    /* Injects */

    void injectFragmentOne(WebBasedHomeFragment fragment);

    /* visit() */

    void visit(NativeHomeNewsstandFragment fragment);

    /**
     * A fragment held in a variable of type BaseFragment always reaches this overload, even when
     * its class has a more specific visit method here.
     */
    void visit(BaseFragment fragment);

    void visit(ArchivePanelFragment fragment);

    /* Injects */

    void injectDataSource(MagazineFlowFragment fragment);

    void injectViewHelper(TransactionRedeemer transactionRedeemer);

    void injectPaywallDialogFragment(PaywallDialogFragment paywallDialogFragment);

    /* visit() */

    void visit(SinglePurchaseView singlePurchaseView);

    /* visit() */

    void visit(ResourceCache resourceCache);

    /* provisioners */

    FolioLoader getFolioReader();

    /**
     * Provision methods take no arguments; this interface does not say whether repeated calls
     * return the same instance.
     */
    IssueActionListener getIssueActionListener();

    TocView tocView();

    LinkHandler getLinkHandler();

    ImageLoader getImageLoader();

    MenuBuilderFactory menuBuilderFactory();

    /**
     * Callers get a SearchController and can use only that type's members.
     */
    SearchController getSearchService();

    AssetResolver assetResolver();

    AnalyticsTracker getAnalyticsTracker();

    /**
     * Returns a TransactionCache from the billing services package.
     */
    TransactionCache getBillingService();

    RalsaviaApi getApiClient();

    WorkerThread getWorkerThread();

    /**
     * Returns an IssueTask.
     */
    IssueTask getIssueModel();

    /**
     * Returns a ThemeColorSource.
     */
    ThemeColorSource getJournalModel();

    IssueArchive getIssueArchive();

    ConfigurationView getSettings();

    /**
     * Returns a BitmapDrawableLoader.
     */
    BitmapDrawableLoader getImageCache();

    /**
     * TaskExecutor and the WorkerThread from getWorkerThread are separate provisions of separate
     * types.
     */
    TaskExecutor getTaskExecutor();

    /**
     * AppConfiguration is a different type from the ConfigurationView that getSettings returns;
     * each caller asks for the one it needs.
     */
    AppConfiguration getConfiguration();

    FavoriteStore getFavoriteStore();

    /**
     * IssueActions is provided separately from the IssueActionListener of getIssueActionListener.
     */
    IssueActions getIssueActions();
}
