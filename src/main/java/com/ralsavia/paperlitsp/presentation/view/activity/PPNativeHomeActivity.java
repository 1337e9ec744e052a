/*
 * Hosts the native home screen. It binds the tabbed pager, the toolbar and the loading overlay,
 * wires the injected presenters and helpers, and listens on local broadcasts for web-content,
 * progress, error, connectivity and detail-update events. Loading is gated by three flags set from
 * onHomeReady, onStartupComplete and onContentReady. Once all three are true, checkReadyState
 * applies any pending header feed or tab selection, and only then hides the loading overlay.
 * Toolbar menu items are rebuilt from template and publication data on every
 * supportInvalidateOptionsMenu. Selection state is saved into the activity's own intent extras and
 * read back in onResume; receivers registered in onResume are released in onPause.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.HeaderChannelConfiguration;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.DeepLinkHandler;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.BillingServiceConnector;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.IssueBroadcastRegistrar;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.issues.ConnectivityObserver;
import com.ralsavia.paperlitsp.issues.Lifecycle;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.nativehome.publications.PublicationsLoader;
import com.ralsavia.paperlitsp.presentation.NavigationState;
import com.ralsavia.paperlitsp.presentation.presenters.NativeHomePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SplashPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.adapter.NativeHomePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionType;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ActivityResultSource;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Besides being an activity, it acts as the toolbar menu click listener, the startup listener, the
 * host for home fragments and a source of activity results that other objects can subscribe to.
 */
public class PPNativeHomeActivity extends ReaderActivity implements Toolbar.OnMenuItemClickListener,
        NavigationState.Callback, StartupPresenter.StartupListener, HomeActivityView, HostActivityCallbacks, ActivityResultSource {

    /**
     * Shown with error text by showLoadingError while the overlay is up; it replaces the spinner
     * rather than closing the overlay.
     */
    @BindView(R.id.native_home_activity_error_label)
    PPTextView loadingErrorLabel;
    /**
     * Full-screen loading overlay. Its visibility is changed only through setLoadingVisibility and
     * checkReadyState. Whether it still has a parent decides in onResume if loading errors are
     * listened for.
     */
    @BindView(R.id.native_home_activity_loading_progress)
    FrameLayout loadingLayout;
    @BindView(R.id.native_home_activity_loading_progressbar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.home_viewpager)
    HomeViewPager homeViewPager;
    @BindView(R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout homeSlidingTabLayout;
    @BindView(R.id.items_selection_bar)
    NativeHomeSelectionBar nativeHomeSelectionBar;
    @BindView(R.id.native_home_activity_toolbar_newsstand_level)
    CustomToolbar newsstandToolbar;
    /**
     * Passed to setSwipeIgnoreArea in onCreate so that touches there do not start the side-menu
     * swipe.
     */
    @BindView(R.id.native_home_activity_menu_swipe_ignore_area)
    View swipeIgnoreArea;
    /**
     * Edge strip whose layout params are swapped between zero size and 40dp wide to turn the menu
     * swipe off and on.
     */
    @BindView(R.id.native_home_activity_menu_swipe_sensible_area)
    View swipeSensibleArea;

    /**
     * The untyped fields from here down to the BitmapDrawableLoader are not assigned in this
     * class; they are expected to be filled by ComponentInjector.inject in onCreate.
     */
    ThemeColorSource homeModel;
    /**
     * Answers every template question keyed by currentPublicationId: layout codes, icons, pane
     * count and which menu entries are enabled.
     */
    LayoutMetrics menuHelper;
    StartupPresenter homeLoader;
    ConfigurationManager configuration;
    DeepLinkHandler deepLinkHandler;
    SplashPresenter splashController;
    PublicationRepository publicationProvider;
    IssueActions navigator;
    NavigationHandler toolbarController;
    Lifecycle lifecycleTracker;
    ConnectivityObserver statusMonitor;
    HomeContract subscriptionManager;
    ConfigurationView configurationView;
    BitmapDrawableLoader drawableLoader;

    /**
     * Set from outside through setPagerAdapter. Many methods null-check it because it may not
     * exist yet when broadcasts or menu rebuilds arrive.
     */
    private NativeHomePagerAdapter pagerAdapter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * True once a hide of the loading overlay has been requested. The actual hide is deferred
     * until checkReadyState finds all three readiness flags set.
     */
    private boolean loadingHidden;

    /**
     * Readiness flags, each set once by its callback (onStartupComplete, onContentReady,
     * onHomeReady). Nothing in this class resets them.
     */
    private boolean settingsLoaded;
    private boolean contentReady;
    private boolean homeReady;

    /**
     * Template codes used for layout menu items and section detection. It stays null until
     * assigned elsewhere, in which case no layout items are built.
     */
    List<String> publicationIds = null;

    /**
     * Subscribers to onActivityResult. Duplicates are allowed, and removal takes out only the
     * first match.
     */
    private ArrayList<ActivityResultListener> listeners = new ArrayList<>();
    private List<String> filterList = new ArrayList<>();
    /**
     * -1 means no pending tab. It is used with pendingSelection, and both must be set for a
     * pending selection to be applied.
     */
    private int pendingPosition = -1;
    private int[] pendingSelection = null;
    private String headerTitle = null;
    /**
     * Header feed id waiting to be shown. -1 means none. It takes precedence over pendingPosition
     * in checkReadyState.
     */
    private int pendingHeaderId = -1;
    private HostActivityCallbacks.ViewMode viewMode = HostActivityCallbacks.ViewMode.MAIN_PUBLICATION;
    /**
     * 0 is the starting value. onDestroy resets it to 0 when the newsstand is active and the
     * activity is finishing.
     */
    private int currentPublicationId = 0;

    private NavigationState navigationState = new NavigationState();
    /**
     * One-shot receiver: when it fires it unregisters itself, so a second online broadcast is
     * ignored until onResume registers it again.
     */
    private BroadcastReceiver appWentOnlineReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //disable this receiver
            localBroadcastManager.unregisterReceiver(this);
            // Re-attaching the splash presenter repeats the work onResume did, now that the
            // network is back.
            splashController.onAttach(PPNativeHomeActivity.this);

        }

    };
    private NativeHomePresenter selectionController;
    private BillingServiceConnector billingConnector;
    private IssueBroadcastRegistrar issueBroadcastRegistrar;
    /**
     * Opens a web dialog from broadcast extras. Missing boolean extras default to false, and a
     * missing URL is passed on as null.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("PPNativeHomeActivity.webContentUrl");
            boolean shouldDisableBackAction = intent.getBooleanExtra("PPNativeHomeActivity.webContentDisableBackButton", false);
            boolean closeButtonEnabled = intent.getBooleanExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", false);
            showWebContent(url, shouldDisableBackAction, closeButtonEnabled);
        }
    };

    /**
     * Shows publication selection only when the template is not a banner one and there is more
     * than one publication. It also requires that the selection was never shown before, or that
     * the newsstand is active. Otherwise it just hides the loading overlay.
     */
    private BroadcastReceiver updateDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (shouldShowPublicationSelection() && (!hasShownPublicationSelection() || appConfiguration.isNewsstandActive())) {
                showPublicationSelection();
            } else {
                onDetailInfoUpdated();
            }
        }
    };

    /**
     * Registered only while the overlay is still attached. hideLoadingIndicator unregisters it, so
     * errors that arrive after loading has finished are not shown.
     */
    private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Prefers the message carried in the broadcast and falls back to the generic
            // loading-error string.
            String message;
            if (intent.hasExtra("SPApplication.loadingError.message")) {
                message = intent.getStringExtra("SPApplication.loadingError.message");
            } else {
                message = getString(R.string.sp_loading_error);
            }
            showLoadingError(message);

            // After the error is displayed, a new splash is requested.
            splashController.requestSplash();

        }
    };

    /**
     * Both progress receivers go through setLoadingVisibility. A hide request therefore waits for
     * checkReadyState rather than taking effect at once.
     */
    private BroadcastReceiver showProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showLoadingIndicator();

        }
    };
    private BroadcastReceiver hideProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            hideLoadingIndicator();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_home_activity);
        // Views must be bound before injection and before any helper below reads the bound fields,
        // such as swipeIgnoreArea.
        ButterKnife.bind(this);
        ComponentInjector.inject(this);

        // Starts the social service each time the activity is created.
        Intent intent = new Intent(this, SocialService.class);
        startService(intent);

        setSwipeIgnoreArea(swipeIgnoreArea);

        initServices();

        lockPortraitOnPhone();

        // Must come before handleIntent and before any receiver registration, because every
        // broadcast call uses localBroadcastManager.
        initBroadcastManager();

        // Attaches the toolbar controller before the launch intent is handled, so deep-link
        // handling can use it.
        toolbarController.attach(this, this);

        handleIntent(getIntent());

        RalsaviaUtilities.disableUpgradePrompt(this);

        // The listener is set last. onStartupComplete, which sets settingsLoaded, arrives through
        // it.
        homeLoader.setListener(this);
    }

    /**
     * Intents delivered to a running instance get the same deep-link handling as the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        deepLinkHandler.handleIntent(this, intent);
    }

    /**
     * The billing connection and issue broadcast registration made here are released in onDestroy.
     */
    private void initServices() {
        billingConnector = new BillingServiceConnector(this);
        billingConnector.bind(this);

        issueBroadcastRegistrar = new IssueBroadcastRegistrar(this);
        issueBroadcastRegistrar.register();
    }

    private void lockPortraitOnPhone() {
        // The is_phone resource decides the lock; tablets keep free rotation.
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        if (isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs only when all three readiness flags are true and then does one step per call. Each
     * apply method clears its pending value and calls back here. Example: with pendingHeaderId 5,
     * pendingPosition 2 and selection [1], the first call applies the header, the recursive call
     * applies the selection, and the third call hides the overlay if loadingHidden is set.
     */
    private void checkReadyState() {

        if (homeReady && settingsLoaded && contentReady) {
            // A pending header wins over a pending selection, but only if isPendingValid accepts
            // it for the current template.
            if (pendingHeaderId != -1 && isPendingValid()) {
                applyPendingPosition();
            } else if (hasPendingSelection()) {
                applyPendingSelection();
            } else if (loadingHidden) {
                statusPresenter.refresh();
                runOnUiThread(new ViewVisibilityRunnable(
                        loadingLayout, PPNativeHomeActivity.this, View.GONE)
                );
            }
        }

    }

    /**
     * Accepts a pending header only for the home7 template and only once the adapter and pager
     * exist. If the adapter reports no tab index, the pending id is dropped so it is not retried.
     * For other templates the id is kept but ignored.
     */
    private boolean isPendingValid() {
        if (menuHelper.isHome7Template(currentPublicationId)) {
            if (pagerAdapter == null || homeViewPager == null) {
                return false;
            }
            int homeIndex = pagerAdapter.findTabIndex();
            if (homeIndex < 0) {
                pendingHeaderId = -1;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Selects the feed in the presenter, moves the pager without animation and marks the adapter
     * tab active, in that order. It then clears the pending id and re-runs checkReadyState.
     */
    private void applyPendingPosition() {
        if (pagerAdapter != null && homeViewPager != null) {

            int tabIndex = pagerAdapter.findTabIndex();
            if (tabIndex != -1) {
                selectionController.selectHomeFeedChannel(pendingHeaderId);
                homeViewPager.setCurrentItem(tabIndex, false);

                pagerAdapter.setActiveTab(pendingHeaderId);

                pendingHeaderId = -1;
            }

        }
        checkReadyState();
    }

    /**
     * Needs both a tab position and a non-empty id array. An empty array counts as nothing
     * pending.
     */
    private boolean hasPendingSelection() {
        return pendingPosition != -1 && pendingSelection != null && pendingSelection.length > 0;
    }

    /**
     * Moves the pager to the pending tab and passes that tab's section type and selected ids to
     * the presenter. Both pending values are then cleared and the ready check runs again.
     */
    private void applyPendingSelection() {

        if (homeViewPager != null) {
            homeViewPager.setCurrentItem(pendingPosition, false);
        }

        // pagerAdapter is not null-checked here; the tab type lookup relies on it being set
        // whenever the selection bar and presenter exist.
        if (nativeHomeSelectionBar != null && selectionController != null) {
            SectionType pageType = pagerAdapter.getTabType(pendingPosition);
            selectionController.setPageTypeAndPositions(pageType, pendingSelection);
        }

        pendingPosition = -1;
        pendingSelection = null;
        checkReadyState();
    }

    /**
     * Records the feed for display once the screen is ready. If everything is already ready,
     * checkReadyState applies it at once.
     */
    public void showHeaderFeed(int feedId) {

        // The header is refreshed before the feed id is stored.
        refreshHeader();

        pendingHeaderId = feedId;
        Logger.debug("PPNativeHomeActivity.showHeaderFeed(" + feedId + ")");

        checkReadyState();
    }

    /**
     * Sets the fixed newsstand logo URI and clears the toolbar menu. When the newsstand is active,
     * it binds the key_header_logo configuration item so a later value replaces the logo. It ends
     * by rebuilding the menu.
     */
    public void refreshHeader() {
        Uri logoUri = headerLogoUri();
        toolbarController.setLogo(logoUri);

        toolbarController.setMenu((List<MenuItem>) null, this);

        if (appConfiguration.isNewsstandActive()) {

            configurationView.setConfigurationItem(R.string.key_header_logo, new ViewTarget(newsstandToolbar) {
                @Override
                public void setData(Object model) {

                    // The configuration model's string form is taken as the logo URI.
                    Uri logoUri = Uri.parse(model.toString());
                    toolbarController.setLogo(logoUri);

                }
            });

        }

        supportInvalidateOptionsMenu();
    }

    private Uri headerLogoUri() {
        return Uri.parse("newsstand-header-logo");
    }

    public int getCurrentPublicationId() {
        return currentPublicationId;
    }

    public List<String> getPublicationIds() {
        return publicationIds;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Falls back to pendingPosition when the pager is not bound, so -1 can come back when nothing
     * is pending.
     */
    public int getCurrentPosition() {
        if (homeViewPager != null) {
            return homeViewPager.getCurrentItem();
        }
        return pendingPosition;
    }

    /**
     * Returns null while no presenter has been set.
     */
    public int[] getSelectedIds() {
        if (selectionController == null) {
            return null;
        }

        return selectionController.getSelectedIndices();
    }

    public String getHeaderTitle() {
        return this.headerTitle;
    }

    /**
     * These setters only store values. Nothing is applied until checkReadyState runs with all
     * flags set, and headerTitle is only stored and returned.
     */
    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    public void setPendingSelection(int[] ids) {
        this.pendingSelection = ids;
    }

    public void setPendingTitle(String title) {
        this.headerTitle = title;
    }

    public void setCurrentPublicationId(int currentPublicationId) {
        this.currentPublicationId = currentPublicationId;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setFilterList(List<String> filterList) {
        this.filterList = filterList;
    }

    /**
     * Item order is layout choices first, then publications, then search. Returns an empty list
     * when the menu is unavailable, which makes supportInvalidateOptionsMenu clear the toolbar
     * menu.
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> items = new ArrayList<>();

        if (!isMenuAvailable()) {
            return items;
        }

        // Layout choices appear only when the publication codes map to more than one distinct
        // layout for the current view mode.
        if (hasMultipleSections()) {
            int layoutId = menuHelper.getLayoutValue(currentPublicationId);
            // Layout items

            if (publicationIds != null) {
                // Each code becomes a checkable item whose id, title and icon come from
                // menuHelper. The item whose id equals the publication's current layout value is
                // checked.
                int pIdsCount = publicationIds.size();
                for (int idx = 0; idx < pIdsCount; idx++) {
                    String itemLayoutCode = publicationIds.get(idx);
                    int layoutItemId = menuHelper.getStringValueC(itemLayoutCode);
                    String title = menuHelper.getStringValueE(itemLayoutCode);
                    int iconRes = menuHelper.getStringValueD(itemLayoutCode);

                    MenuItem item = new ActionMenuItem(this,
                            Menu.NONE,
                            layoutItemId,
                            Menu.NONE,
                            Menu.NONE,
                            title);
                    item.setCheckable(true);
                    item.setIcon(ViewUtils.getDrawable(this, iconRes));
                    item.setChecked(layoutItemId == layoutId);

                    items.add(item);
                }
            }

        }

        addPublicationsItem(items);
        addSearchItem(items);

        return items;
    }

    /**
     * The menu is hidden only when the publication selection fragment is showing in a two-pane
     * layout. Either condition alone leaves it available.
     */
    private boolean isMenuAvailable() {
        return !isSelectionFragmentShown() || !isDualPane();
    }

    /**
     * Reads state saved by onSaveInstanceState through the intent extras. It does nothing when
     * there are no extras.
     */
    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        HomeSelectedData selected = savedInstanceState.getParcelable("PPNativeHomeActivity.selected.data");
        if (selected != null) {
            selected.restoreTo(this);
        }

        // After the restore, the loading overlay is hidden only if publication selection will not
        // be forced. Otherwise that path hides it later.
        toolbarController.attach(this, this);
        if (!shouldShowPublicationSelection() || hasShownPublicationSelection()) {
            onStateRestored();
        }
    }

    private void initBroadcastManager() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The steps below read the intent extras that onSaveInstanceState wrote into getIntent(),
        // which restores selection and toolbar state when the activity resumes.
        splashController.onAttach(this);

        restoreSelection(getIntent().getExtras());

        toolbarController.restoreState(getIntent().getExtras());

        PPApplication.setCurrentActivity(this);

        // These registrations are matched by the unregister calls in onPause.
        localBroadcastManager.registerReceiver(webContentReceiver, new IntentFilter("PPNativeHomeActivity.openWebContent"));
        localBroadcastManager.registerReceiver(appWentOnlineReceiver, new IntentFilter("PPNativeHomeActivity.appwentonline"));
        localBroadcastManager.registerReceiver(updateDetailReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        localBroadcastManager.registerReceiver(showProgressReceiver, new IntentFilter("PPNativeHomeActivity.showProgress"));
        localBroadcastManager.registerReceiver(hideProgressReceiver, new IntentFilter("PPNativeHomeActivity.hideProgress"));

        // The loading layout having a parent is the check for whether the overlay is still present
        // and error broadcasts still matter.
        if (loadingLayout.getParent() != null) {
            // need to listen to subsequent error messages
            localBroadcastManager.registerReceiver(loadingErrorReceiver, new IntentFilter("SPApplication.loadingError"));
        }
        // When offline, a connectivity listener is added and the offline dialog is shown. The
        // status presenter is attached in both branches.
        boolean networkAvailable = new HttpClient().isNetworkAvailable(this);

        if (!networkAvailable) {
            statusMonitor.addReceiver(new HomeConnectivityListener());

            navigator.showOfflineDialog(this);

            statusPresenter.onAttach(this);
        } else {
            statusPresenter.onAttach(this);
        }

        lifecycleTracker.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first, then the superclass, then every registered listener.
        billingConnector.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Splash and status presenters are paused before super.onPause. The background timer is
        // started after it.
        splashController.onPause();

        if (statusPresenter != null) {
            statusPresenter.onPause();
        }
        super.onPause();
        PPApplication.startBackgroundTimer(this);

        lifecycleTracker.stop();

        // Every receiver from onResume is released. LocalBroadcastManager ignores the error
        // receiver if it was never registered or was already removed.
        localBroadcastManager.unregisterReceiver(updateDetailReceiver);
        localBroadcastManager.unregisterReceiver(webContentReceiver);
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        localBroadcastManager.unregisterReceiver(appWentOnlineReceiver);
        localBroadcastManager.unregisterReceiver(showProgressReceiver);
        localBroadcastManager.unregisterReceiver(hideProgressReceiver);
    }

    /**
     * Left empty: restoration goes through onResume and the intent extras rather than through this
     * hook.
     */
    @Override
    protected void handleSavedState(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {

        splashController.onDetach();

        toolbarController.refresh();

        billingConnector.unbind();
        issueBroadcastRegistrar.unregister();
        // The publication id is reset only when the newsstand is active and the activity is really
        // finishing, not on a configuration change.
        if (appConfiguration.isNewsstandActive() && this.isFinishing()) {
            this.currentPublicationId = 0;
        }

        if (selectionController != null) {
            selectionController.clearListener();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }

        // Navigation state is reset only on a real finish, so it survives recreation.
        if (navigationState != null) {
            if (isFinishing()) {
                navigationState.reset();
            }
        }

        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved data is also copied into getIntent() so that onResume can read it back.
        HomeSelectedData selected = new HomeSelectedData(this);
        outState.putParcelable("PPNativeHomeActivity.selected.data", selected);
        toolbarController.saveState(outState);
        getIntent().putExtras(outState);
    }

    /**
     * Once setup is done, the initial toolbar section is shown and publication loading begins.
     */
    @Override
    protected void onSetupComplete(Bundle savedInstanceState) {
        super.onSetupComplete(savedInstanceState);

        toolbarController.showInitialSection();

        loadPublications();
    }

    /**
     * The newsstand templates from app configuration are passed to a loader with this activity as
     * callback, and the subscription manager is then attached.
     */
    private void loadPublications() {
        List<String> publicationList = appConfiguration.getNewsstandTemplates();
        PublicationsLoader helper = new PublicationsLoader(this);
        helper.load(publicationList, this);

        subscriptionManager.attachActivity(this);
    }

    @Override
    public BillingSPService getBillingService() {
        return billingConnector.getBillingService();
    }

    /**
     * Shows web content in a dialog.
     */
    private void showWebContent(String url, boolean shouldDisableBackAction, boolean closeButtonEnabled) {
        WebDialogFragment webDialog = WebDialogFragment.newInstance(url, shouldDisableBackAction, closeButtonEnabled);
        webDialog.show(getSupportFragmentManager(), "PPNativeHomeActivity.webFragment");
    }

    /**
     * True for a non-banner template with more than one publication.
     */
    private boolean shouldShowPublicationSelection() {
        return menuHelper.isNonBannerTemplate(currentPublicationId) && !hasFewIssues();
    }

    /**
     * Returns the pending header feed, or the first configured header's issue number when none is
     * pending.
     */
    public int getHomeFeedId() {
        int id = pendingHeaderId;
        if (id == -1) {
            id = firstPublicationId();
        }

        return id;
    }

    /**
     * Requires the header list to hold at least one entry, and its first entry must be a
     * HeaderChannelConfiguration.
     */
    private int firstPublicationId() {
        HeaderChannelConfiguration firstPubConfig = (HeaderChannelConfiguration) appConfiguration.getHeaders().get(0);
        return firstPubConfig.getIssueNumber();
    }

    @Override
    public void onStartupComplete() {
        settingsLoaded = true;
        checkReadyState();
    }

    /**
     * Added only in single-column layouts with more than one publication and in the main
     * publication view mode.
     */
    private void addPublicationsItem(List<MenuItem> items) {
        if (!shouldShowPublications()) {
            return;
        }

        String title = getString(R.string.sp_publications);
        MenuItem item = new ActionMenuItem(this,
                Menu.NONE,
                R.id.native_home_activity_menu_publication,
                Menu.NONE,
                Menu.NONE,
                title);
        item.setCheckable(false);
        item.setIcon(ViewUtils.getDrawable(this, R.drawable.publication_selection_actionbar));
        items.add(item);
    }

    private void addSearchItem(List<MenuItem> items) {
        if (!shouldShowSearch()) {
            return;
        }

        String title = getString(R.string.sp_search);
        MenuItem item = new ActionMenuItem(this,
                Menu.NONE,
                R.id.native_home_activity_menu_search,
                Menu.NONE,
                Menu.NONE,
                title);
        item.setCheckable(false);

        // The search icon resource comes from the template rather than a fixed drawable.
        int iconRes = menuHelper.getItemOffsetK(currentPublicationId);
        item.setIcon(ViewUtils.getDrawable(this, iconRes));

        items.add(item);
    }

    private boolean shouldShowPublications() {
        return hasSingleColumn() && !hasFewIssues() && viewMode == HostActivityCallbacks.ViewMode.MAIN_PUBLICATION;
    }

    private boolean shouldShowSearch() {
        return menuHelper.isItemEnabledJ(currentPublicationId)
                && viewMode == HostActivityCallbacks.ViewMode.MAIN_PUBLICATION;
    }

    /**
     * Single column means the template's column count for this context equals 1.
     */
    private boolean hasSingleColumn() {
        return menuHelper.getContextResValue(this, currentPublicationId) == 1;
    }

    /**
     * A missing list or one with at most one publication both count as few, which hides the
     * publications item and skips publication selection.
     */
    private boolean hasFewIssues() {
        return (publicationProvider.getPublications() == null) || (publicationProvider.getPublications().getSize() <= 1);
    }

    /**
     * Looks the fragment up by tag; a fragment being detached or removed counts as not shown.
     */
    private boolean isSelectionFragmentShown() {
        Fragment selectionFragment = findFragment("PublicationSelectionFragment.publicationSelectionView");
        return selectionFragment != null && !selectionFragment.isDetached() && !selectionFragment.isRemoving();
    }

    private boolean isDualPane() {
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);

        // The pane count depends on the device type and the template; exactly 2 means dual pane.
        int paneNo = menuHelper.getBooleanValue(isPhone, currentPublicationId);
        return paneNo == 2;
    }

    /**
     * Also pushes the rebuilt items to the toolbar controller. An empty list clears its menu
     * instead of setting an empty second-level menu.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();

        List<MenuItem> items = buildMenuItems();
        if (items.isEmpty()) {
            toolbarController.clearMenu();
        } else {
            toolbarController.setSecondLevelMenu(items);
        }
    }

    public void toggleMenu() {
        toggleSideMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        switch (item.getItemId()) {
            case R.id.native_home_activity_menu_publication:
                showPublicationSelection();
                return true;
            case R.id.native_home_activity_menu_archive:
                showArchive();
                return true;
            case R.id.native_home_activity_menu_search:
                navigator.showSearch(this);
                return true;
            case R.id.native_home_activity_menu_archive_on_top:
                openArchiveOnTop();
                return true;
            // Archive options go to the tablet archive fragment if it is attached by its tag.
            // Otherwise the click is reported as unhandled.
            case R.id.archive_options:
                Fragment archiveFragment = getSupportFragmentManager().findFragmentByTag("archive.fragment");
                if (archiveFragment != null) {
                    return ((ArchiveIssueSelectionFragmentTablet) archiveFragment).onMenuItemClick(item);
                }
                return false;

            // Other ids, including the layout items, are passed to menuHelper with the
            // presentation fragments. With no adapter, the click falls through and is reported as
            // handled.
            default:
                if (pagerAdapter != null) {
                    return menuHelper.isListEnabled(itemId, pagerAdapter.getPresentationFragments());
                }
        }

        return true;
    }

    /**
     * Publication selection and archive are two states of the pager adapter: opening selection
     * versus closing it.
     */
    private void showPublicationSelection() {
        pagerAdapter.openPublicationSelection();
    }

    private void showArchive() {
        pagerAdapter.closePublicationSelection();
    }

    /**
     * Publications are not null-checked here; the archive is opened with the ids of the current
     * list.
     */
    private void openArchiveOnTop() {
        PublicationList publications = publicationProvider.getPublications();
        navigator.showArchiveOnTop(this, publications.getPublicationIds());
    }

    /**
     * Restoration, detail updates and content loading all end in a hide request. That request
     * still waits for checkReadyState.
     */
    public void onStateRestored() {
        hideLoadingIndicator();
    }

    public void onDetailInfoUpdated() {
        hideLoadingIndicator();
    }

    public void onContentLoaded() {
        hideLoadingIndicator();
    }

    /**
     * Turns the overlay into an error display: the label becomes visible and the spinner is
     * removed. The overlay itself stays visible.
     */
    private void showLoadingError(String labelText) {
        loadingErrorLabel.setText(labelText);
        loadingErrorLabel.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * A view mode change alters which menu items apply, so the menu is rebuilt.
     */
    @Override
    public void onViewModeChanged(HostActivityCallbacks.ViewMode viewMode) {
        this.viewMode = viewMode;
        supportInvalidateOptionsMenu();
    }

    /**
     * Collects the distinct layout codes for the current mode and reports whether there is more
     * than one. Example: two ids that map to the same list layout give one code, so false. ARCHIVE
     * always adds a single code, so it is always false.
     */
    private boolean hasMultipleSections() {
        Set<Integer> codes = new HashSet<>();

        if (publicationIds == null || viewMode == null) {
            return false;
        }

        switch (viewMode) {
            case MAIN_PUBLICATION:
                for (String id : publicationIds) {
                    int layoutCode = menuHelper.getStringValueA(id);
                    int listLayout = menuHelper.getIntValueD(layoutCode);
                    codes.add(listLayout);
                }
                break;
            case BOOKMARK:
                for (String id : publicationIds) {
                    int layoutCode = menuHelper.getStringValueA(id);
                    int gridLayout = menuHelper.getIntValueI(layoutCode);
                    codes.add(gridLayout);
                }
                break;
            case ARCHIVE:
                codes.add(R.layout.archive_item);
                break;
        }

        return codes.size() > 1;
    }

    public void setHeaderTitle(String title) {
        this.headerTitle = title;
    }

    @Override
    public void addResultListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first equal entry; a listener added twice stays registered once.
     */
    @Override
    public void removeResultListener(ActivityResultListener listener) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

    /**
     * Reads the size on every pass, so a listener added during dispatch is also called.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {

        for (int idx = 0; idx < listeners.size(); idx++) {
            ActivityResultListener l = listeners.get(idx);
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both swipe toggles are posted to the main thread because they change layout params and can
     * be called from any thread.
     */
    @Override
    public void disableMenuSwipe() {
        PPApplication.postOnMainThread(this::hideSwipeSensible);
    }

    private void hideSwipeSensible() {
        // Zero width and height make the swipe strip untouchable.
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }

    @Override
    public void enableMenuSwipe() {
        PPApplication.postOnMainThread(this::showSwipeSensible);
    }

    private void showSwipeSensible() {
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(RalsaviaUtilities.dpToPx(this, 40), RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The seen flag is stored only when selection would be forced. After that, the detail-update
     * receiver forces selection again only if the newsstand is active.
     */
    public void onPublicationSelectionShown() {
        if (shouldShowPublicationSelection()) {
            markPublicationSelectionShown();
        }

        supportInvalidateOptionsMenu();
    }

    /**
     * Stored in private shared preferences, so the flag lasts across launches until app data is
     * cleared.
     */
    private boolean hasShownPublicationSelection() {
        SharedPreferences pref = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        return pref.getBoolean("pub_selection_showed", false);
    }

    private void markPublicationSelectionShown() {
        SharedPreferences pref = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("pub_selection_showed", true);
        editor.apply();
    }

    @Override
    public void reloadConfiguration() {
        splashController.loadConfiguration(this);
    }

    /**
     * The toolbar controller handles back first, for example to leave a nested section. Only if it
     * declines does the default back run.
     */
    @Override
    public void onBackPressed() {
        boolean handled = toolbarController != null
                && toolbarController.handleBack();
        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * Stops listening for loading errors, turns the menu swipe back on and requests the hide.
     * Before the app is ready, the overlay itself stays visible.
     */
    public void hideLoadingIndicator() {
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        enableMenuSwipe();
        setLoadingVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        setLoadingVisibility(View.VISIBLE);
    }

    /**
     * Sets the visibility of the loading screen only if the current state of
     * visibility of the loadingLayout is not the same as new one.
     *
     * @param progressVisibility View.VISIBLE or View.GONE
     */
    private void setLoadingVisibility(int progressVisibility) {

        // Acts only on a change of state. Showing runs at once on the UI thread. Hiding only
        // records loadingHidden and calls checkReadyState, which hides the layout once all three
        // flags are set. A request to hide made before the home, settings and content are ready
        // therefore leaves the spinner up until the last flag arrives.
        if (loadingLayout.getVisibility() != progressVisibility) {
            loadingHidden = progressVisibility == View.GONE;
            if (progressVisibility == View.VISIBLE) {
                Logger.debug("Setting newsstand loading spinner to "
                        + progressVisibility);
                runOnUiThread(new ViewVisibilityRunnable(loadingLayout, this,
                        progressVisibility));
            }
            if (loadingHidden) {
                checkReadyState();
            }
        }

    }

    public LayoutMetrics getMenuHelper() {
        return menuHelper;
    }

    /**
     * Reports to the navigation state which entry path's fragment is ready.
     */
    public void setNavigationPath(String entryPath) {
        navigationState.onFragmentReady(entryPath);
    }

    @Override
    public void onHomeReady() {
        homeReady = true;
        checkReadyState();
    }

    /**
     * The superclass handles content readiness first, then this flag is set and the ready check
     * runs.
     */
    @Override
    public void onContentReady() {
        super.onContentReady();
        contentReady = true;
        checkReadyState();
    }

    /**
     * Looks the bar up by id on each call rather than using the bound field.
     */
    public NativeHomeSelectionBar getSelectionBar() {
        return (NativeHomeSelectionBar) findViewById(R.id.items_selection_bar);
    }

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public NativeHomePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void setPagerAdapter(NativeHomePagerAdapter adapter) {
        pagerAdapter = adapter;
    }

    public SlidingTabLayout getTabLayout() {
        return homeSlidingTabLayout;
    }

    public HomeViewPager getViewPager() {
        return homeViewPager;
    }

    public NavigationState getNavigationState() {
        return navigationState;
    }

    public ConfigurationView getConfigurationView() {
        return configurationView;
    }

    public ThemeColorSource getHomeModel() {
        return homeModel;
    }

    public HomeContract getSubscriptionManager() {
        return subscriptionManager;
    }

    /**
     * The presenter is attached from outside. Until then, selection lookups return null and
     * pending selections cannot be applied to it.
     */
    public void setSelectionController(NativeHomePresenter controller) {
        selectionController = controller;
    }

}
