/*
 * Routes navigation requests: it opens issues in the reader that matches their layout, puts
 * unavailable issues behind an authorization check, and shows paywall, sign-in, settings, archive,
 * feed and other screens as fragments or dialogs. Opening an issue runs openIssueAt →
 * openIssueRange, then through AuthorizationTask when needed, then showIssueRange. showIssueRange
 * builds the reader intent, resolves the start page, records the last issue, notifies an issue
 * callback and starts the reader from the app's current activity. Section screens go through the
 * NavigationHandler: it first gets the section type and any secondary menu items, then shows a
 * fragment unless one with the tag already exists. Most paths then send a screen view to the
 * analytics tracker.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.billing.AuthorizationListener;
import com.ralsavia.billing.AuthorizationTask;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.MenuConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.ui.OfflineDialogFragment;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.issues.IssueCallback;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.view.ChannelJsonEntry;
import com.ralsavia.paperlitsp.presentation.view.CommandUrlCallback;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchivePanelFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedsWebFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MagazineFlowFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.readers.BaseReaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor sets four fields. config, issueStateUpdater, analytics and transactionSource
 * stay null until AppNavigatorInjector fills them, so on an instance built without the injector
 * any method that reads them throws a NullPointerException.
 */
public class AppNavigator implements IssueActions {
    /**
     * Used on every section change: setFirstLevel, tag lookups through hasFragment, and showing
     * fragments or dialogs.
     */
    private NavigationHandler fragmentHelper;
    /**
     * Configuration from the constructor. It is read for newsstand mode and for billing readiness
     * and fallback, and it stores the last opened issue.
     */
    private AppConfiguration appConfig;

    /**
     * Configuration set by the injector. It is read for the custom flag, for whether billing is
     * enabled, and for the menu type and menu config.
     */
    AppConfiguration config;

    /**
     * IssueCallback that receives the opened issue when billing is enabled.
     */
    IssueStateUpdater issueStateUpdater;

    AnalyticsTracker analytics;

    /**
     * Passed to AuthorizationTask for the purchase check.
     */
    RalsaviaApi api;

    /**
     * Supplies display metrics and the application context when the last issue is recorded.
     */
    SPApplication app;

    /**
     * Its transactions are wrapped in a PurchasedTransactionList when billing is not enabled.
     */
    TransactionCache transactionSource;

    /**
     * api and app are set here, and the factory then sets them again through the injector.
     */
    public AppNavigator(NavigationHandler fragmentHelper, AppConfiguration appConfig, RalsaviaApi api, SPApplication app) {
        this.fragmentHelper = fragmentHelper;
        this.appConfig = appConfig;
        this.api = api;
        this.app = app;
    }

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel issue, int pageNumber) {
        // Opens the issue with its own page numbers as the range.
        openIssueRange(activity, issue, pageNumber, issue.getPageNumbers());
    }

    @Override
    public void openIssueRange(FragmentActivity activity, IssueModel issue, int pageNumber, int[] pageNumbers) {
        IssueStatus status = issue.getState();
        boolean offline = issue.isOffline();
        // Availability is checked only in newsstand mode with the custom flag unset; in every
        // other case the issue opens directly.
        if (appConfig.isNewsstandActive() && !config.isCustomFlagSet()) {
            // An available or offline issue opens at once. Any other issue, such as one that is
            // unavailable and online, first goes through checkPurchaseThenOpen.
            if (status.isAvailable() || offline) {
                showIssueRange(activity, issue, pageNumber, pageNumbers);
            } else {
                checkPurchaseThenOpen(activity, issue, pageNumber, pageNumbers);
            }
        } else {
            showIssueRange(activity, issue, pageNumber, pageNumbers);
        }
    }

    private void checkPurchaseThenOpen(FragmentActivity activity, IssueModel issue, int pageNumber, int[] pageNumbers) {
        // The listener keeps all the arguments so that the open can resume when AuthorizationTask
        // reports its result.
        AuthorizationListener listener = isAuthorized -> openAfterPurchaseCheck(activity, issue, pageNumber, pageNumbers, isAuthorized);

        // The authorization is checked for the issue's variant id.
        new AuthorizationTask(activity, api, listener, issue.getVariantId()).execute();
    }

    /**
     * If not authorized, only a long toast is shown: nothing opens and no analytics event is sent.
     */
    private void openAfterPurchaseCheck(FragmentActivity activity, IssueModel issue, int pageNumber, int[] pageNumbers, boolean isAuthorized) {
        if (isAuthorized) {
            showIssueRange(activity, issue, pageNumber, pageNumbers);
        } else {
            Toast.makeText(activity, R.string.sp_error_message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showIssueRange(FragmentActivity activity,
                               IssueModel issue,
                               int pageNumber,
                               int[] pageNumbers) {
        // The reader is started from the app-wide current activity, not from the activity
        // parameter. The parameter serves as the intent's context and for analytics.
        Activity currentActivity = PPApplication.getCurrentActivity();

        String layout = getReaderType(issue);

        Intent intent = createReaderIntent(activity, layout);
        intent.putExtra("paperlitsp.issuemodel", issue);

        String pubId = issue.getPublication();
        String issueId = issue.getId();
        // Resolved before the extra is written, so for non-hpub layouts a -1 is replaced by the
        // saved page.
        pageNumber = resolvePageNumber(pageNumber, layout, pubId, issueId);
        intent.putExtra("READER_INTENT_PAGE_NUMBER", pageNumber);

        // Recorded before the reader starts, together with the app's display metrics and display
        // type.
        appConfig.setLastIssue(pubId,
                issueId,
                app.getDisplayMetrics(),
                RalsaviaUtilities.getDisplayType(app.getApplicationContext()));

        IssueCallback opener;
        // With billing enabled the injected issueStateUpdater gets the issue. Otherwise a new
        // PurchaseIssueUpdater, built from the cached transactions, gets it.
        if (config.isBillingEnabled()) {
            opener = this.issueStateUpdater;
        } else {
            opener = new PurchaseIssueUpdater(config, new PurchasedTransactionList(transactionSource.getTransactions()));
        }
        opener.onIssue(issue);

        // If there is no current activity, no reader starts, but the last issue, the callback and
        // the analytics steps have still run.
        if (currentActivity != null) {
            if (currentActivity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) currentActivity).hideLoadingIndicator();
            }

            currentActivity.startActivity(intent);

            // The current activity is finished only after the new reader intent has been started.
            if (shouldFinishActivity(layout, currentActivity)) {
                currentActivity.finish();
            }
        }

        // The template holds no placeholders, so actionString stays "reader".
        String actionString = "reader".replace("{publicationId}", pubId)
                .replace("{issueId}", issueId);
        analytics.trackScreenView("reader", actionString, activity);
    }

    /**
     * A null layout becomes "none". Both switches below depend on this, because a switch on a null
     * String throws a NullPointerException.
     */
    private String getReaderType(IssueModel issue) {
        String layout = issue.getLayout();
        if (layout == null) {
            layout = "none";
        }

        return layout;
    }

    /**
     * Maps the layout to a code and then to a reader class. "folio" goes to PPFolioReaderActivity
     * and "hpub" to HpubReaderActivity. "none", "pdf" and any unknown layout (code -1) go to
     * PPPdfReaderActivity, so "epub", for example, opens the PDF reader.
     */
    private Intent createReaderIntent(FragmentActivity activity, String layout) {
        int readerCode = -1;

        switch (layout) {
            case "folio":
                readerCode = 0;
                break;
            case "hpub":
                readerCode = 1;
                break;
            case "none":
                readerCode = 2;
                break;
            case "pdf":
                readerCode = 3;
                break;
        }

        Intent intent;

        if (readerCode != 0) {
            if (readerCode != 1) {
                intent = new Intent(activity, PPPdfReaderActivity.class);
            } else {
                intent = new Intent(activity, HpubReaderActivity.class);
            }
        } else {
            intent = new Intent(activity, PPFolioReaderActivity.class);
        }

        return intent;
    }

    // -1 resumes from the saved page, except for hpub issues
    private int resolvePageNumber(int pageNumber, String layout, String pubId, String issueId) {
        // Any other value, including -1 for hpub, passes through unchanged. The saved page is
        // looked up by issue id and publication id.
        if (pageNumber == -1 && !layout.equals("hpub")) {
            CurrentPagePersistenceHelper currentPagePersistenceHelper = new CurrentPagePersistenceHelper();

            pageNumber = currentPagePersistenceHelper.getSavedPageNumber(issueId, pubId);
        }

        return pageNumber;
    }

    /**
     * Only a current activity that is a BaseReaderActivity or ReaderActivity can be finished. It
     * is finished unless it already is the class the layout maps to.
     */
    private boolean shouldFinishActivity(String layout, Activity activity) {
        if (!(activity instanceof BaseReaderActivity) && !(activity instanceof ReaderActivity)) {
            return false;
        }

        // Uses the same mapping as createReaderIntent, so the two switches must be kept in step.
        // For example, a current PPPdfReaderActivity with layout "pdf" gives false and stays open,
        // while with "folio" it gives true. For hpub the check is against ReaderActivity.
        int readerCode = -1;

        switch (layout) {
            case "folio":
                readerCode = 0;
                break;
            case "hpub":
                readerCode = 1;
                break;
            case "none":
                readerCode = 2;
                break;
            case "pdf":
                readerCode = 3;
                break;
        }

        boolean shouldFinish;
        if (readerCode != 0) {
            if (readerCode != 1)
                shouldFinish = !(activity instanceof PPPdfReaderActivity);
            else
                shouldFinish = !(activity instanceof ReaderActivity);
        } else {
            shouldFinish = !(activity instanceof PPFolioReaderActivity);
        }

        return shouldFinish;
    }

    @Override
    public void openIssuePreview(IssueModel issue, FragmentActivity activity) {
        // The ids are read before the model is changed.
        String pubId = issue.getPublication();
        String issueId = issue.getId();

        // Changes the caller's own model: it sets the summary and marks the issue offline, then
        // opens it.
        issue.setSummary("unknow");
        issue.setOffline(true);

        // open in reader
        showIssueRange(activity, issue, -1, null);

        // track as preview read
        String actionString = "readerPreview/{publicationId}/{issueId}".replace("{publicationId}", pubId)
                .replace("{issueId}", issueId);
        // A preview sends two screen views: "reader" from showIssueRange, then this
        // "readerPreview" one.
        analytics.trackScreenView("readerPreview", actionString, activity);
    }

    @Override
    public void shareIssue(FragmentActivity activity,
                           String coverUri,
                           String buttonUrl,
                           String folder,
                           String publicationId,
                           String issueId,
                           String title,
                           int contentUrl,
                           String buttonLabel,
                           String published,
                           String variantId,
                           String secondaryButtonLabel) {
        // If billing is ready a paywall opens; if not and the fallback is enabled, SSO is shown;
        // otherwise nothing happens.
        if (appConfig.isBillingReady()) {
            openPaywall(
                    activity,
                    coverUri,
                    buttonUrl,
                    folder,
                    publicationId,
                    issueId,
                    title,
                    contentUrl,
                    buttonLabel,
                    published,
                    variantId,
                    secondaryButtonLabel
            );
        } else if (appConfig.isBillingFallbackEnabled()) {
            showSso();
        }
    }

    @Override
    public void showPaywall(FragmentActivity activity, PPIssue pIssue) {
        // Values reach openPaywall by position only, and PaywallModel takes them in the same
        // order, so reordering either one moves values between model fields. The empty string
        // fills the shareUrl slot and getSourceVersion fills the int contentUrl slot.
        openPaywall(
                activity,
                pIssue.getCoverUrl(),
                pIssue.getGalleryId(),
                pIssue.getSubtitle(),
                pIssue.getPublicationId(),
                pIssue.getCatalogId(),
                pIssue.getDescription(),
                pIssue.getSourceVersion(),
                "",
                pIssue.getIssueTitle(),
                pIssue.getDateString(),
                pIssue.getPreviewUrl()
        );
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        // getCoverUri() must not be null, since toString() is called on it. The issue number fills
        // the int slot and the publish date is formatted as a string.
        openPaywall(
                activity,
                issue.getCoverUri().toString(),
                issue.getId(),
                issue.getSubtitle(),
                issue.getPublication(),
                issue.getFolder(),
                issue.getTitle(),
                issue.getNumber(),
                "",
                issue.getLabel(),
                RalsaviaUtilities.formatDateTime(issue.getPublishDate()),
                issue.getBundleId()
        );
    }

    /**
     * Wraps the values in a PaywallModel and shows it with type 0. showSubscriptions uses type 1
     * with an empty model.
     */
    public void openPaywall(FragmentActivity activity,
                            String coverUri,
                            String subtitle,
                            String itemId,
                            String folder,
                            String issueId,
                            String title,
                            int contentUrl,
                            String shareUrl,
                            String date,
                            String variantId,
                            String secondaryShareUrl) {

        PaywallModel model = new PaywallModel(
                coverUri,
                subtitle,
                itemId,
                folder,
                issueId,
                title,
                contentUrl,
                shareUrl,
                date,
                variantId,
                secondaryShareUrl);

        showPaywallDialog(activity, model, 0);
    }

    private void showPaywallDialog(FragmentActivity activity, PaywallModel item, int type) {
        FragmentManager fm = activity.getSupportFragmentManager();

        // The tag lookup keeps this path to one paywall dialog: a call while one is showing does
        // nothing and sends no tracking event.
        if (fm != null && fm.findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") == null) {
            PaywallDialogFragment.newInstance(item, type).show(fm, "com.ralsavia.PaywallDialogFragment.TAG");

            trackPaywall(item, activity);
        }
    }

    private void trackPaywall(PaywallModel item, FragmentActivity activity) {
        // Tracked only when both values are non-null. The subtitle fills {issueId} and the primary
        // button label fills {publicationId}, so "7" and "42" give "paywall/42/7".
        if (item != null && item.getSubtitle() != null && item.getPrimaryButtonLabel() != null) {
            // track paywall opened
            String actionString = "paywall/{publicationId}/{issueId}".replace("{issueId}", item.getSubtitle())
                    .replace("{publicationId}", item.getPrimaryButtonLabel());

            analytics.trackScreenView("paywall", actionString, activity);
        }
    }

    @Override
    public void showSso() {
        // The tag check keeps a second SSO dialog from being stacked.
        if (!fragmentHelper.hasFragment("SSOFragment.FragmentContainer")) {
            SSOFragment fragment = SSOFragment.newInstance();

            fragmentHelper.showDialog(fragment, "SSOFragment.FragmentContainer");
        }
    }

    @Override
    public void showRestorePurchases() {
        if (!fragmentHelper.hasFragment("PurchaseRestoreFragment.FragmentContainer")) {
            PurchaseRestoreFragment fragment = PurchaseRestoreFragment.newInstance();

            fragmentHelper.showDialog(fragment, "PurchaseRestoreFragment.FragmentContainer");
        }
    }

    @Override
    public void showSsoLogin(FragmentActivity activity) {
        // Shown directly on the activity's fragment manager under the same tag as showSso, without
        // checking for an existing one.
        SSOFragment.newInstance().show(activity.getSupportFragmentManager(), "SSOFragment.FragmentContainer");
    }

    @Override
    public void showSubscriptions(FragmentActivity activity) {
        // Uses a no-argument model with type 1. trackPaywall records it only if this model's
        // subtitle and label are non-null.
        PaywallModel item = new PaywallModel();

        showPaywallDialog(activity, item, 1);
    }

    @Override
    public void showCoupon(FragmentActivity activity) {
        // Analytics are sent only when a new coupon dialog is actually shown.
        if (!fragmentHelper.hasFragment("SSOCouponFragment.Fragment")) {
            CouponFragment fragment = CouponFragment.newInstance();

            fragmentHelper.showDialog(fragment, "SSOCouponFragment.Fragment");

            analytics.trackScreenView("couponForm", "couponForm", activity);
        }
    }

    @Override
    public void showContactUs(FragmentActivity activity) {
        // Contact-us and credits dialogs are shown on every call without a tag check, and each
        // call is tracked.
        ContactUsDialogFragment fragment = ContactUsDialogFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.contactUsFragment");

        analytics.trackScreenView("contactUs", "contactUs", activity);
    }

    @Override
    public void showCredits(FragmentActivity activity) {
        CreditsDialogFragment fragment = CreditsDialogFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.creditsFragment");

        analytics.trackScreenView("credits", "credits", activity);
    }

    @Override
    public void showChannel(FragmentActivity activity, int channelId, CharSequence channelName) {
        // The section is set to FEED first, in both branches. channelName must not be null because
        // toString() is called on it.
        fragmentHelper.setFirstLevel(NavigationHandler.SectionType.FEED, null, null);

        // A new FeedFragment is shown only when none exists. Otherwise the existing second-level
        // fragment is looked up with a ChannelJsonEntry for the requested channel.
        if (!fragmentHelper.hasFragment("FeedFragment.FragmentContainer")) {
            FeedFragment fragment = (FeedFragment) FeedFragment.newInstance(channelId, channelName.toString());

            fragmentHelper.showFragment(fragment);
        } else {
            ChannelJsonEntry content = new ChannelJsonEntry(channelId, channelName.toString());

            fragmentHelper.findSecondLevelFragment(content);
        }

        // For example, channel "Sport" gives "channel/Sport".
        String actionString = "channel/{channelName}".replace("{channelName}", channelName);
        analytics.trackScreenView("channel", actionString, activity);
    }

    @Override
    public void showArchive(FragmentActivity activity, List<String> folders) {
        // The secondary menu holds one options item with id archive_options and the dots icon.
        MenuItem optionsMenuItem = new ActionMenuItem(activity, 0, R.id.archive_options, 0, 0, "");
        optionsMenuItem.setIcon(ViewUtils.getDrawable(activity, R.drawable.dots));

        ArrayList<MenuItem> secondMenu = new ArrayList<>();
        secondMenu.add(optionsMenuItem);

        // Fetched before setFirstLevel. An archive fragment that showArchiveOnTop already added
        // under "archive.fragment" is reused here.
        Fragment issueSelectionFragment = getOrCreateArchiveFragment(activity, folders);

        fragmentHelper.setFirstLevel(NavigationHandler.SectionType.ARCHIVE, null, secondMenu);

        fragmentHelper.showFragment(issueSelectionFragment);
    }

    @Override
    public void showArchiveOnTop(FragmentActivity activity, List<String> folders) {
        ArchiveIssueSelectionFragmentTablet issueSelectionFragment = getOrCreateArchiveFragment(activity, folders);

        // Existing arguments are kept and only the ArchiveIsOnTop flag is added. A fragment
        // without arguments gets a new Bundle.
        Bundle args = issueSelectionFragment.getArguments();
        if (args == null) args = new Bundle();

        args.putBoolean("ArchiveIsOnTop", true);
        issueSelectionFragment.setArguments(args);

        // Replaces the contents of the fullscreen overlay container, sliding in from the right
        // with no exit animation. The "archive.fragment" tag is what getOrCreateArchiveFragment
        // looks up later.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(R.id.native_home_activity_fullscreen_overlay_content, issueSelectionFragment, "archive.fragment")
                .commit();
    }

    /**
     * A fragment under "archive.fragment" must be an ArchiveIssueSelectionFragmentTablet, or the
     * cast throws a ClassCastException. A fragment is built from folders only when none is found,
     * so an existing fragment does not receive a later folders list.
     */
    private ArchiveIssueSelectionFragmentTablet getOrCreateArchiveFragment(FragmentActivity activity, List<String> folders) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("archive.fragment");

        if (fragment == null) {
            fragment = ArchiveIssueSelectionFragmentTablet.newInstance(activity, folders);
        }

        return (ArchiveIssueSelectionFragmentTablet) fragment;
    }

    @Override
    public void showBookmarks(FragmentActivity activity, List<String> folders) {
        // The activity must be a PPNativeHomeActivity, because after the fragment step the loading
        // indicator is hidden through an unconditional cast.
        fragmentHelper.setFirstLevel(NavigationHandler.SectionType.BOOKMARKS, null, null);

        if (!fragmentHelper.hasFragment("BookmarksIssueSelectionFragment.FragmentContainer")) {
            ArchivePanelFragment fragment = ArchivePanelFragment.newInstance(activity, folders, 1);

            fragmentHelper.showFragment(fragment);
        }

        ((PPNativeHomeActivity) activity).hideLoadingIndicator();

        analytics.trackScreenView("bookmarks", "bookmarks", activity);
    }

    @Override
    public void showWebContent(FragmentActivity activity, String link, String actionString) {
        // link goes to setFirstLevel, while actionString goes to a new fragment or, if one exists,
        // to a CommandUrlCallback.
        fragmentHelper.setFirstLevel(NavigationHandler.SectionType.WEBCONTENT, link, null);

        if (!fragmentHelper.hasFragment("WebContentLiveFragment.TAG")) {
            WebContentLiveFragment fragment = WebContentLiveFragment.newInstance(actionString);

            fragmentHelper.showFragment(fragment);
        } else {
            CommandUrlCallback content = new CommandUrlCallback(actionString);

            fragmentHelper.findSecondLevelFragment(content);
        }

        // The parameter is overwritten only after it has been used; for example, "news" becomes
        // "webContent/news".
        actionString = "webContent/{url}".replace("{url}", actionString);
        analytics.trackScreenView("webContent", actionString, activity);
    }

    @Override
    public void showHome(FragmentActivity activity) {
        // Like showNewsstand, this only refreshes the header and does nothing for other activity
        // types.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).refreshHeader();
        }
    }

    @Override
    public void showMagazine(FragmentActivity activity) {
        ArrayList<MenuItem> secondMenu = new ArrayList<>();

        // The archive-on-top entry is added only for a tab-bar menu whose config has no archive.
        // Search is always added, after it.
        if (config.getMenuType() == MenuConfiguration.MenuType.TABBAR && !config.getMenuConfig().hasArchive()) {
            secondMenu.add(createMenuItem(activity, R.id.native_home_activity_menu_archive_on_top,
                    activity.getString(R.string.sp_archive),
                    R.drawable.ic_archive));
        }

        secondMenu.add(createMenuItem(activity, R.id.native_home_activity_menu_search,
                activity.getString(R.string.sp_search),
                R.drawable.toolbar_search));

        fragmentHelper.setFirstLevel(NavigationHandler.SectionType.MAGAZINE, null, secondMenu);

        // The magazine fragment is created only once; later calls just set the section and its
        // menu again.
        if (!fragmentHelper.hasFragment("MagazineFlowFragment")) {
            MagazineFlowFragment magazineFragment = MagazineFlowFragment.Companion.newInstance();

            fragmentHelper.showFragment(magazineFragment);
        }
    }

    /**
     * Items use group 0 and order 0, are not checkable, and get their icon through ViewUtils.
     */
    private MenuItem createMenuItem(FragmentActivity activity, int itemId, String title, int iconId) {
        MenuItem itemMenu = new ActionMenuItem(activity, 0, itemId, 0, 0, title);

        itemMenu.setCheckable(false);
        itemMenu.setIcon(ViewUtils.getDrawable(activity, iconId));
        return itemMenu;
    }

    @Override
    public void showNewsstand(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).refreshHeader();
        }
    }

    @Override
    public void toggleMenu(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).toggleMenu();
        }
    }

    @Override
    public void closeSideMenu(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).closeSideMenu();
        }
    }

    @Override
    public void showSettings(FragmentActivity activity) {
        // SettingsFragment.getViews() supplies the instance, and the tag check keeps it to a
        // single settings dialog.
        if (!fragmentHelper.hasFragment("SettingsFragment.TAG")) {
            SettingsFragment fragment = SettingsFragment.getViews();

            fragmentHelper.showDialog(fragment, "SettingsFragment.TAG");
        }
    }

    @Override
    public void showSearch(FragmentActivity activity) {
        if (!fragmentHelper.hasFragment("SearchNewsstandDialogFragment.TAG")) {
            SearchNewsstandDialogFragment fragment = SearchNewsstandDialogFragment.newInstance();

            fragmentHelper.showDialog(fragment, "SearchNewsstandDialogFragment.TAG");
        }
    }

    @Override
    public void showHeaderFeed(FragmentActivity activity, int index) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).showHeaderFeed(index);
        }
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        // Nothing is shown without a gallery URL. The issue is passed into the fragment before it
        // is shown; with a null activity the fragment is built and updated but never shown.
        if (!StringUtils.isEmpty(issueModel.getGalleryUrl())) {
            SPTableOfContentsDialogFragment newFragment = new SPTableOfContentsDialogFragment();

            newFragment.onIssueUpdated(true, issueModel);

            if (activity != null) {
                newFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    @Override
    public void showOfflineDialog(FragmentActivity activity) {
        // There is no tag check, so each call shows another offline dialog.
        new OfflineDialogFragment().show(activity.getSupportFragmentManager(), "OfflineDialog");
    }

    @Override
    public void showFeeds(FragmentActivity activity, int feedId, RalsaviaFeeds feedsType) {
        // An existing feeds fragment is left as it is: the new feedId and feedsType reach only a
        // newly created one.
        fragmentHelper.setFirstLevel(NavigationHandler.SectionType.RALSAVIA_FEEDS, null, null);
        if (!fragmentHelper.hasFragment("RalsaviaFeedsWebFragment_TAG")) {
            FeedsWebFragment fragment = FeedsWebFragment.companion.newInstance(feedId, feedsType);
            fragmentHelper.showFragment(fragment);
        }
    }
}
