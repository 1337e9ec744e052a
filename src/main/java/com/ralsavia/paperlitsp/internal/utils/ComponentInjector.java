package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitsp.drawable.ApiUrlLoader;
import com.ralsavia.paperlitsp.drawable.DrawableDownloader;
import com.ralsavia.paperlitsp.drawable.IssueDownloader;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizer;
import com.ralsavia.paperlitsp.drawable.loader.DrawableLoader;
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
import com.ralsavia.paperlitsp.internal.injection.AppComponent2;
import com.ralsavia.paperlitsp.issues2.ArchiveReceiver;
import com.ralsavia.paperlitsp.issues2.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues2.NetworkMonitor;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssueViewModel;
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
import com.ralsavia.paperlitsp.presentation.view.component.IssueDetailHeader;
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
import com.ralsavia.reader.util.ServiceLocator;

/**
 * Static entry point that forwards injection requests to the application component.
 */
public class ComponentInjector extends ServiceLocator {

    private static AppComponent2 component;

    public static void setComponent(AppComponent2 component) {
        setVisitor(component);
        ComponentInjector.component = component;
    }

    public static void inject(DrawableLoader loader) {
        component.inject(loader);
    }

    public static void inject(PublicationSelectionFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(BillingServiceConnector connector) {
        component.inject(connector);
    }

    public static void inject(MainPublicationIssueSelectionFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SessionLifecycleCallbacks sessionLifecycleCallbacks) {
        component.inject(sessionLifecycleCallbacks);
    }

    public static void inject(IssueDetailsFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(BaseActivity activity) {
        component.inject(activity);
    }

    public static void inject(SPSignInActivity activity) {
        component.inject(activity);
    }

    public static void inject(SPSplashScreenActivity activity) {
        component.inject(activity);
    }

    public static void inject(ReaderActivity activity) {
        component.inject(activity);
    }

    public static void inject(PPNativeHomeActivity activity) {
        component.inject(activity);
    }

    public static void inject(NewstandTabbedContainerFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(CachedUrlImageView cachedImageView) {
        component.inject(cachedImageView);
    }

    public static void inject(CachedApiUrlImageView cachedImageView) {
        component.inject(cachedImageView);
    }

    public static void inject(ModuleViewLastIssuesAdapter adapter) {
        component.inject(adapter);
    }

    public static void inject(SPTableOfContentsDialogFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(PaywallDialogFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SPLoginFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SPAppListFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(BaseFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(CreditsDialogFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(ContactUsDialogFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(ProductPriceTextView button) {
        component.inject(button);
    }

    public static void inject(MagazineFlowFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(WebContentLiveFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(ArchivePanelFragment archivePanelFragment) {
        component.inject(archivePanelFragment);
    }

    public static void inject(FeedDetailsFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(FeedFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(CouponFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SSOFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SSOLoginFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SSOProfileFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(CoverFlowIssueAdapter adapter) {
        component.inject(adapter);
    }

    public static void inject(IssueFragmentPagerAdapter adapter) {
        component.inject(adapter);
    }

    public static void inject(ApiCommand command) {
        component.inject(command);
    }

    public static void inject(SlidingTabLayout tabLayout) {
        component.inject(tabLayout);
    }

    public static void inject(FeaturedArticlePagerAdapter adapter) {
        component.inject(adapter);
    }

    public static void inject(IssuePreviewTextView button) {
        component.inject(button);
    }

    public static void inject(IssueViewHolder issueViewHolder) {
        component.inject(issueViewHolder);
    }

    public static void inject(NewsstandBottomBar bottomBar) {
        component.inject(bottomBar);
    }

    public static void inject(OpenSectionCommand command) {
        component.inject(command);
    }

    public static void inject(OpenAboutAction action) {
        component.inject(action);
    }

    public static void inject(NavigatorRefreshCommand command) {
        component.inject(command);
    }

    public static void inject(PublicationListAction action) {
        component.inject(action);
    }

    public static void inject(CustomToolbar toolbar) {
        component.inject(toolbar);
    }

    public static void inject(ShowNavigatorAction action) {
        component.inject(action);
    }

    public static void inject(ShowPublicationsAction action) {
        component.inject(action);
    }

    public static void inject(OpenLibraryAction action) {
        component.inject(action);
    }

    public static void inject(ReadIssueAction action) {
        component.inject(action);
    }

    public static void inject(RestorePurchaseCommand command) {
        component.inject(command);
    }

    public static void inject(OpenSearchAction action) {
        component.inject(action);
    }

    public static void inject(TransactionRedeemer transactionRedeemer) {
        component.inject(transactionRedeemer);
    }

    public static void inject(PurchaseChecker purchaseChecker) {
        component.inject(purchaseChecker);
    }

    public static void inject(ElementViewHolder elementViewHolder) {
        component.inject(elementViewHolder);
    }

    public static void inject(NetworkMonitor monitor) {
        component.inject(monitor);
    }

    public static void inject(DrawableDownloader downloader) {
        component.inject(downloader);
    }

    public static void inject(BestInterviewsAdapter adapter) {
        component.inject(adapter);
    }

    public static void inject(BannerWebView bannerWebView) {
        component.inject(bannerWebView);
    }

    public static void inject(HomePresenter homePresenter) {
        component.inject(homePresenter);
    }

    public static void inject(OpenSettingsAction action) {
        component.inject(action);
    }

    public static void inject(IssuePresenter issuePresenter) {
        component.inject(issuePresenter);
    }

    public static void inject(CreditsViewModel viewModel) {
        component.inject(viewModel);
    }

    public static void inject(PurchaseRestoreFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(OpenLatestIssueCommand command) {
        component.inject(command);
    }

    public static void inject(SsoLoginCommand command) {
        component.inject(command);
    }

    public static void inject(IssueDetailHeader issueDetailHeader) {
        component.inject(issueDetailHeader);
    }

    public static void inject(PurchaseButton button) {
        component.inject(button);
    }

    public static void inject(IssueDownloader downloader) {
        component.inject(downloader);
    }

    public static void inject(RedeemCouponCommand command) {
        component.inject(command);
    }

    public static void inject(SettingsFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(ApiUrlLoader loader) {
        component.inject(loader);
    }

    public static void inject(TrackEventCommand command) {
        if (component != null) {
            component.inject(command);
        }
    }

    public static void inject(IssueStateUpdater issueStateUpdater) {
        component.inject(issueStateUpdater);
    }

    public static void inject(ArchiveReceiver archiveReceiver) {
        component.inject(archiveReceiver);
    }

    public static void inject(UpdateDpmTokenCommand command) {
        component.inject(command);
    }

    public static void inject(SearchPresenter searchPresenter) {
        component.inject(searchPresenter);
    }

    public static void inject(SearchNewsstandDialogFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(ReturnHomeCommand command) {
        component.inject(command);
    }

    public static void inject(ConfigOpenCommand command) {
        component.inject(command);
    }

    public static void inject(OpenBrowseCommand command) {
        component.inject(command);
    }

    public static void inject(ActivityNavigationCommand command) {
        component.inject(command);
    }

    public static void inject(IssueCommand command) {
        component.inject(command);
    }

    public static void inject(NativeHomeSelectionBar selectionBar) {
        component.inject(selectionBar);
    }

    public static void inject(NativeHomeNewsstandFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(SinglePurchaseView singlePurchaseView) {
        component.inject(singlePurchaseView);
    }

    public static void inject(IssueViewModel viewModel) {
        component.inject(viewModel);
    }

    public static void inject(PurchaseSynchronizer subscriptionSynchronizer) {
        component.inject(subscriptionSynchronizer);
    }

    public static void inject(ChannelSelectCommand command) {
        component.inject(command);
    }

    public static void inject(NewsstandCommand command) {
        component.inject(command);
    }

    public static void inject(ArchiveIssueSelectionFragmentTablet archiveIssueSelectionFragment) {
        component.inject(archiveIssueSelectionFragment);
    }

    public static void inject(ModuleViewLoggedUser moduleViewLoggedUser) {
        component.inject(moduleViewLoggedUser);
    }

    public static void inject(WebBasedHomeFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(LogoImageView view) {
        component.inject(view);
    }

    public static void inject(ResideMenuView resideMenu) {
        component.inject(resideMenu);
    }

    public static void inject(BestInterviewListFragment fragment) {
        component.inject(fragment);
    }

    public static void inject(ArticleMediaFragment.Dependencies dependencies) {
        component.inject(dependencies);
    }

    public static void inject(FreePassSticky header) {
        component.inject(header);
    }

    public static void inject(OpenRalsaviaFeedCommand command) {
        component.inject(command);
    }

    public static void inject(LoginLabelController loginLabelController) {
        component.inject(loginLabelController);
    }
}
