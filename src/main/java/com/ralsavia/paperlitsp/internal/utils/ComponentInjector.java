/*
 * Routes dependency injection from many app classes to one shared AppComponent held in a static
 * field. setComponent must run first. It passes the component to ServiceLocator.setVisitor and
 * then stores it. Every inject overload except the TrackEventCommand one dereferences that field
 * with no null check, so calling any of them earlier throws NullPointerException. Each overload
 * forwards its argument either to a type-specific AppComponent injector or to the generic visit
 * method. Java picks an overload at compile time from the argument's declared type, so a subclass
 * passed through a supertype reference reaches the supertype's overload.
 */
package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitsp.drawable.ApiUrlLoader;
import com.ralsavia.paperlitsp.drawable.DrawableDownloader;
import com.ralsavia.paperlitsp.drawable.IssueDownloader;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizer;
import com.ralsavia.paperlitsp.internal.SessionLifecycleCallbacks;
import com.ralsavia.paperlitsp.internal.command.ActivityNavigationCommand;
import com.ralsavia.paperlitsp.internal.command.ApiCommand;
import com.ralsavia.paperlitsp.internal.command.ChannelSelectCommand;
import com.ralsavia.paperlitsp.internal.command.ConfigOpenCommand;
import com.ralsavia.paperlitsp.internal.command.IssueCommand;
import com.ralsavia.paperlitsp.internal.command.NavigatorRefreshCommand;
import com.ralsavia.paperlitsp.internal.command.NewsstandCommand;
import com.ralsavia.paperlitsp.internal.command.OpenAboutAction;
import com.ralsavia.paperlitsp.internal.command.OpenBrowseCommand;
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
import com.ralsavia.paperlitsp.internal.injection.AppComponent;
import com.ralsavia.paperlitsp.issues.ArchiveReceiver;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.NetworkMonitor;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomePresenter;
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
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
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
import com.ralsavia.paperlitsp.presentation.view.fragment.WebBasedHomeFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeNewsstandFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.SinglePurchaseView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.CreditsViewModel;
import com.ralsavia.paperlitsp.toolbar.ToolbarMenuBuilder;
import com.ralsavia.reader.util.ServiceLocator;

/**
 * Static entry point that forwards injection requests to the application component.
 */
public class ComponentInjector extends ServiceLocator {

    /**
     * Shared by all overloads. It stays null until setComponent runs, and a later setComponent
     * call replaces it for every injection made after that.
     */
    private static AppComponent component;

    /**
     * Hands the component to the ServiceLocator base before assigning this class's field, so both
     * point at the same component once this returns. Passing null leaves this field null, so every
     * later inject call except the TrackEventCommand overload throws NullPointerException.
     */
    public static void setComponent(AppComponent component) {
        setVisitor(component);
        ComponentInjector.component = component;
    }


    /**
     * Most fragment overloads map one to one onto a named AppComponent injector. Adding a new
     * injectable class means adding both an overload here and the matching method on AppComponent.
     */
    public static void inject(PublicationSelectionFragment fragment) {
        component.injectPublicationSelectionFragment(fragment);
    }

    /**
     * Goes through the generic visit method rather than a named injector. Which visit overload of
     * AppComponent binds is decided by the BillingServiceConnector parameter type.
     */
    public static void inject(BillingServiceConnector connector) {
        component.visit(connector);
    }

    public static void inject(MainPublicationIssueSelectionFragment fragment) {
        component.injectMainIssueSelectionFragment(fragment);
    }

    /**
     * SessionLifecycleCallbacks is also injected through visit, not through a method named after
     * its type.
     */
    public static void inject(SessionLifecycleCallbacks sessionLifecycleCallbacks) {
        component.visit(sessionLifecycleCallbacks);
    }

    public static void inject(IssueDetailsFragment fragment) {
        component.injectIssueDetailsFragment(fragment);
    }

    /**
     * Uses visit with a BaseActivity argument. For a subclass of BaseActivity that also has its
     * own overload here, the declared type at the call site decides whether visit or the named
     * injector runs.
     */
    public static void inject(BaseActivity activity) {
        component.visit(activity);
    }

    public static void inject(SPSignInActivity activity) {
        component.injectSignInActivity(activity);
    }

    public static void inject(SPSplashScreenActivity activity) {
        component.injectSplashScreenActivity(activity);
    }

    /**
     * ReaderActivity is routed to injectActionSixteen, the same name the OpenLatestIssueCommand
     * overload uses. The argument type decides which AppComponent overload binds.
     */
    public static void inject(ReaderActivity activity) {
        component.injectActionSixteen(activity);
    }

    public static void inject(PPNativeHomeActivity activity) {
        component.injectNativeHomeActivity(activity);
    }

    public static void inject(NewstandTabbedContainerFragment fragment) {
        component.injectNewsstandTabbedFragment(fragment);
    }

    /**
     * CachedUrlImageView and CachedApiUrlImageView below have separate overloads. A view typed as
     * one of them cannot reach the other's injector.
     */
    public static void inject(CachedUrlImageView cachedImageView) {
        component.injectCachedUrlImageView(cachedImageView);
    }

    public static void inject(CachedApiUrlImageView cachedImageView) {
        component.injectCachedApiUrlImageView(cachedImageView);
    }

    /**
     * Shares the injectActionOne name with the NewsstandCommand overload. Each call binds to
     * whichever AppComponent method accepts its argument type.
     */
    public static void inject(ModuleViewLastIssuesAdapter adapter) {
        component.injectActionOne(adapter);
    }

    public static void inject(SPTableOfContentsDialogFragment fragment) {
        component.injectTableOfContentsFragment(fragment);
    }

    public static void inject(PaywallDialogFragment fragment) {
        component.injectPaywallDialogFragment(fragment);
    }

    public static void inject(SPLoginFragment fragment) {
        component.injectLoginFragment(fragment);
    }

    public static void inject(SPAppListFragment fragment) {
        component.injectAppListFragment(fragment);
    }

    /**
     * Generic path for fragments typed only as BaseFragment. The ArchivePanelFragment,
     * NativeHomeNewsstandFragment and ArchiveIssueSelectionFragmentTablet overloads also use
     * visit, but with their own parameter types.
     */
    public static void inject(BaseFragment fragment) {
        component.visit(fragment);
    }

    public static void inject(CreditsDialogFragment fragment) {
        component.injectCreditsDialogFragment(fragment);
    }

    public static void inject(ContactUsDialogFragment fragment) {
        component.injectContactUsDialogFragment(fragment);
    }

    public static void inject(ProductPriceTextView button) {
        component.injectProductPriceTextView(button);
    }

    /**
     * MagazineFlowFragment goes to injectDataSource. The ArchiveReceiver overload reuses that name
     * with a different argument type.
     */
    public static void inject(MagazineFlowFragment fragment) {
        component.injectDataSource(fragment);
    }

    public static void inject(WebContentLiveFragment fragment) {
        component.injectWebContentLiveFragment(fragment);
    }

    public static void inject(ArchivePanelFragment archivePanelFragment) {
        component.visit(archivePanelFragment);
    }

    public static void inject(FeedDetailsFragment fragment) {
        component.injectFeedDetailsFragment(fragment);
    }

    public static void inject(FeedFragment fragment) {
        component.injectFeedFragment(fragment);
    }

    public static void inject(CouponFragment fragment) {
        component.injectCouponFragment(fragment);
    }

    public static void inject(SSOFragment fragment) {
        component.injectSSOFragment(fragment);
    }

    public static void inject(SSOLoginFragment fragment) {
        component.injectSSOLoginFragment(fragment);
    }

    public static void inject(SSOProfileFragment fragment) {
        component.injectSSOProfileFragment(fragment);
    }

    /**
     * CoverFlowIssueAdapter is injected through visit, while IssueFragmentPagerAdapter below uses
     * injectAdapterTwo.
     */
    public static void inject(CoverFlowIssueAdapter adapter) {
        component.visit(adapter);
    }

    public static void inject(IssueFragmentPagerAdapter adapter) {
        component.injectAdapterTwo(adapter);
    }

    /**
     * For a command class that is also an ApiCommand and has its own overload in this class, the
     * caller's declared type decides whether visit or the named injector runs.
     */
    public static void inject(ApiCommand command) {
        component.visit(command);
    }

    public static void inject(SlidingTabLayout tabLayout) {
        component.injectSlidingTabLayout(tabLayout);
    }

    public static void inject(FeaturedArticlePagerAdapter adapter) {
        component.visit(adapter);
    }

    public static void inject(IssuePreviewTextView button) {
        component.injectIssuePreviewTextView(button);
    }

    /**
     * IssueViewHolder and OpenLibraryAction both call injectActionTwentyOne. Only their argument
     * types tell the AppComponent overloads apart.
     */
    public static void inject(IssueViewHolder issueViewHolder) {
        component.injectActionTwentyOne(issueViewHolder);
    }

    public static void inject(NewsstandBottomBar bottomBar) {
        component.injectNewsstandBottomBar(bottomBar);
    }

    /**
     * Command and action classes map onto numbered injectors. The number in the name does not
     * follow the order of the overloads here.
     */
    public static void inject(OpenSectionCommand command) {
        component.injectActionSix(command);
    }

    public static void inject(OpenAboutAction action) {
        component.injectActionTwentyFour(action);
    }

    public static void inject(NavigatorRefreshCommand command) {
        component.injectActionTwo(command);
    }

    public static void inject(PublicationListAction action) {
        component.injectActionNineteen(action);
    }

    public static void inject(CustomToolbar toolbar) {
        component.injectCustomToolbar(toolbar);
    }

    public static void inject(ShowNavigatorAction action) {
        component.injectActionEighteen(action);
    }

    public static void inject(ShowPublicationsAction action) {
        component.injectActionTwenty(action);
    }

    public static void inject(OpenLibraryAction action) {
        component.injectActionTwentyOne(action);
    }

    public static void inject(ReadIssueAction action) {
        component.injectActionSeventeen(action);
    }

    public static void inject(RestorePurchaseCommand command) {
        component.injectActionTwelve(command);
    }

    public static void inject(OpenSearchAction action) {
        component.injectActionTwentyThree(action);
    }

    /**
     * TransactionRedeemer is handed to injectViewHelper, not to a method named after its own type.
     */
    public static void inject(TransactionRedeemer transactionRedeemer) {
        component.injectViewHelper(transactionRedeemer);
    }

    public static void inject(PurchaseChecker purchaseChecker) {
        component.visit(purchaseChecker);
    }

    public static void inject(ElementViewHolder elementViewHolder) {
        component.injectAdapterThree(elementViewHolder);
    }

    /**
     * NetworkMonitor shares injectAdapterThree with the ElementViewHolder overload just above.
     */
    public static void inject(NetworkMonitor monitor) {
        component.injectAdapterThree(monitor);
    }

    public static void inject(DrawableDownloader downloader) {
        component.visit(downloader);
    }

    /**
     * BestInterviewsAdapter shares injectActionTwentyFour with OpenAboutAction.
     * BestInterviewListFragment is injected separately through injectComponentFive.
     */
    public static void inject(BestInterviewsAdapter adapter) {
        component.injectActionTwentyFour(adapter);
    }

    public static void inject(BannerWebView bannerWebView) {
        component.visit(bannerWebView);
    }

    public static void inject(HomePresenter homePresenter) {
        component.visit(homePresenter);
    }

    public static void inject(OpenSettingsAction action) {
        component.injectActionTwentyTwo(action);
    }

    /**
     * IssuePresenter uses injectViewModelFour, while HomePresenter above goes through visit.
     */
    public static void inject(IssuePresenter issuePresenter) {
        component.injectViewModelFour(issuePresenter);
    }

    /**
     * A view model injected through the generic visit path.
     */
    public static void inject(CreditsViewModel viewModel) {
        component.visit(viewModel);
    }

    public static void inject(PurchaseRestoreFragment fragment) {
        component.injectPurchaseRestoreFragment(fragment);
    }

    public static void inject(OpenLatestIssueCommand command) {
        component.injectActionSixteen(command);
    }

    public static void inject(SsoLoginCommand command) {
        component.injectActionThirteen(command);
    }


    /**
     * PurchaseButton is injected by injectComponentFour. ResideMenuView and
     * BestInterviewListFragment use injectComponentTwo and injectComponentFive.
     */
    public static void inject(PurchaseButton button) {
        component.injectComponentFour(button);
    }

    /**
     * IssueDownloader and DrawableDownloader both use visit, each with its own parameter type.
     */
    public static void inject(IssueDownloader downloader) {
        component.visit(downloader);
    }

    public static void inject(RedeemCouponCommand command) {
        component.injectActionEleven(command);
    }

    public static void inject(SettingsFragment fragment) {
        component.injectSettingsFragment(fragment);
    }

    /**
     * ApiUrlLoader shares injectAdapterTwo with IssueFragmentPagerAdapter.
     */
    public static void inject(ApiUrlLoader loader) {
        component.injectAdapterTwo(loader);
    }

    /**
     * The only overload that tolerates a missing component. Before setComponent, or after
     * setComponent(null), the call does nothing instead of throwing.
     */
    public static void inject(TrackEventCommand command) {
        if (component != null) {
            component.injectActionFourteen(command);
        }
    }

    public static void inject(IssueStateUpdater issueStateUpdater) {
        component.injectIssueStateUpdater(issueStateUpdater);
    }

    /**
     * ArchiveReceiver shares injectDataSource with MagazineFlowFragment.
     */
    public static void inject(ArchiveReceiver archiveReceiver) {
        component.injectDataSource(archiveReceiver);
    }

    public static void inject(UpdateDpmTokenCommand command) {
        component.injectActionFifteen(command);
    }

    /**
     * SearchPresenter and WebBasedHomeFragment both call injectFragmentOne, told apart only by
     * argument type.
     */
    public static void inject(SearchPresenter searchPresenter) {
        component.injectFragmentOne(searchPresenter);
    }

    public static void inject(SearchNewsstandDialogFragment fragment) {
        component.injectSearchNewsstandFragment(fragment);
    }

    public static void inject(ReturnHomeCommand command) {
        component.injectActionFive(command);
    }

    public static void inject(ConfigOpenCommand command) {
        component.injectActionTen(command);
    }

    public static void inject(OpenBrowseCommand command) {
        component.injectActionSeven(command);
    }

    public static void inject(ActivityNavigationCommand command) {
        component.injectActionFour(command);
    }

    public static void inject(IssueCommand command) {
        component.injectActionNine(command);
    }

    public static void inject(NativeHomeSelectionBar selectionBar) {
        component.injectNativeHomeSelectionBar(selectionBar);
    }

    /**
     * Home screen pieces are split across paths. PPNativeHomeActivity and NativeHomeSelectionBar
     * use named injectors, but this fragment uses visit.
     */
    public static void inject(NativeHomeNewsstandFragment fragment) {
        component.visit(fragment);
    }

    public static void inject(SinglePurchaseView singlePurchaseView) {
        component.visit(singlePurchaseView);
    }


    /**
     * The parameter name differs from its type, PurchaseSynchronizer. The call is the generic
     * visit.
     */
    public static void inject(PurchaseSynchronizer subscriptionSynchronizer) {
        component.visit(subscriptionSynchronizer);
    }

    public static void inject(ChannelSelectCommand command) {
        component.injectActionEight(command);
    }

    public static void inject(NewsstandCommand command) {
        component.injectActionOne(command);
    }

    public static void inject(ArchiveIssueSelectionFragmentTablet archiveIssueSelectionFragment) {
        component.visit(archiveIssueSelectionFragment);
    }

    public static void inject(ModuleViewLoggedUser moduleViewLoggedUser) {
        component.injectModuleViewLoggedUser(moduleViewLoggedUser);
    }

    public static void inject(WebBasedHomeFragment fragment) {
        component.injectFragmentOne(fragment);
    }

    /**
     * LogoImageView shares injectActionSeventeen with ReadIssueAction.
     */
    public static void inject(LogoImageView view) {
        component.injectActionSeventeen(view);
    }

    public static void inject(ResideMenuView resideMenu) {
        component.injectComponentTwo(resideMenu);
    }

    public static void inject(BestInterviewListFragment fragment) {
        component.injectComponentFive(fragment);
    }

    /**
     * Injects the nested Dependencies holder of ArticleMediaFragment rather than the fragment
     * itself, through visit.
     */
    public static void inject(ArticleMediaFragment.Dependencies dependencies) {
        component.visit(dependencies);
    }

    public static void inject(FreePassSticky header) {
        component.injectFreePassSticky(header);
    }

    public static void inject(OpenRalsaviaFeedCommand command) {
        component.injectActionThree(command);
    }

    /**
     * LoginLabelController shares injectActionTwentyTwo with OpenSettingsAction.
     */
    public static void inject(LoginLabelController loginLabelController) {
        component.injectActionTwentyTwo(loginLabelController);
    }

    public static void inject(ToolbarMenuBuilder builder) {
        component.visit(builder);
    }

    /**
     * MenuPresenter goes to injectViewModelOne. Like every overload but the TrackEventCommand one,
     * this throws NullPointerException if no component is set.
     */
    public static void inject(MenuPresenter presenter) {
        component.injectViewModelOne(presenter);
    }
}
