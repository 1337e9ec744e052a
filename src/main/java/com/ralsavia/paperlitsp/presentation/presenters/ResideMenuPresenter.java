/*
 * Builds a two-panel side menu for a ReaderActivity: attachView creates the ResideMenuView,
 * buildMenu fills primaryItems and secondaryItems, and refreshMenu hands them to the view as
 * panels 0 and 1. Each item has this presenter as its click listener, and handleAction maps the
 * item's string tag to navigation, a purchase restore, a restart to the splash screen or an opened
 * URL. The subscriptions item starts hidden, and a SubscriptionLoader callback later shows or
 * hides it, again on each "BillingService.transactionsUpdated" local broadcast. attachView must
 * come before buildMenu, since a null resideMenu counts as detached and makes most calls return
 * early.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionLoader;
import com.ralsavia.paperlitsp.presentation.presenters.subscription.view.BaseSubscriptionView;
import com.ralsavia.paperlitsp.presentation.presenters.subscription.view.SubscriptionView;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuItemView;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.logging.Logger;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ResideMenuPresenter extends BasePresenter implements View.OnClickListener {

    /**
     * Used only by openAppList, to clear its bundle before restarting to the splash screen.
     */
    private final AppNavigator navigator;
    /**
     * This field, preferencesStore and billingConnector are only passed on to each
     * SubscriptionLoader built in loadSubscriptions.
     */
    private final ProductListInteractor applicationComponent;
    private final PurchaseUpdateReceiver preferencesStore;
    /**
     * Runs the restore for the "restore" item and is released in onDetach.
     */
    private final RestorePurchasePresenter purchaseRestorer;
    private final TransactionCache billingConnector;
    /**
     * Its login state picks the profile item's label and icon in updateSsoItem.
     */
    private final AppAccountChecker signInManager;
    /**
     * Refreshed at the start of every restart to the splash screen.
     */
    private final ConfigurationView configurationManager;

    /**
     * Both lists are cleared and refilled by buildMenu and reach the view only through
     * refreshMenu, primary as panel 0 and secondary as panel 1. Items are later found again by
     * tag, such as "sso" and "subscriptions" in the secondary list.
     */
    private final List<ResideMenuItem> primaryItems = new ArrayList<>();
    private final List<ResideMenuItem> secondaryItems = new ArrayList<>();

    /**
     * Null until attachView and again after onDetach. isViewAttached and needsMenuItems report
     * exactly this, and most methods skip their work while it is null.
     */
    private ResideMenuView resideMenu;

    /**
     * Re-checks subscriptions whenever billing transactions change, so the subscriptions item
     * follows purchases made while the presenter exists.
     */
    private final BroadcastReceiver transactionsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSubscriptionMenu();
        }
    };

    public ResideMenuPresenter(ProductListInteractor applicationComponent,
                               IssueActions reader,
                               AppConfiguration appConfig,
                               ConfigurationView configurationManager,
                               RestorePurchasePresenter purchaseRestorer,
                               TransactionCache billingConnector,
                               AppNavigator navigator,
                               PurchaseUpdateReceiver preferencesStore,
                               AppAccountChecker signInManager) {
        super(appConfig, reader);
        this.applicationComponent = applicationComponent;
        this.configurationManager = configurationManager;
        this.purchaseRestorer = purchaseRestorer;
        this.billingConnector = billingConnector;
        this.navigator = navigator;
        this.preferencesStore = preferencesStore;
        this.signInManager = signInManager;
        // Registered at construction, before any view is attached; refreshSubscriptionMenu returns
        // early until attachView has run. LocalBroadcastManager is one instance per process
        // whatever context it is given, so onDetach can unregister through hostActivity.
        LocalBroadcastManager.getInstance(com.ralsavia.reader.PPApplication.getInstance().getApplicationContext()).registerReceiver(transactionsReceiver, new IntentFilter("BillingService.transactionsUpdated"));
    }

    @Override
    public void attachView(ReaderActivity view) {
        super.attachView(view);
        // A new menu view is made on each attach. The item lists are not rebuilt here, so
        // buildMenu has to run afterwards to fill the view.
        resideMenu = new ResideMenuView(view);
    }

    @Override
    public void closeMenu() {
        if (resideMenu != null) {
            resideMenu.closeMenu();
        }
    }

    @Override
    public void openMenu() {
        if (resideMenu != null) {
            resideMenu.openMenu();
        }
    }

    @Override
    public void onDetach() {
        // Teardown order: broadcast callbacks and the restorer are stopped first, then the view is
        // dismissed, released and nulled, which turns every later guarded call into a no-op.
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(transactionsReceiver);
        purchaseRestorer.release();
        if (resideMenu != null) {
            resideMenu.dismiss();
            resideMenu.release();
            resideMenu = null;
        }
        // Clears the inherited entries that addPreviewerItems turns into primary items.
        menuItems.clear();
        super.onDetach();
    }

    /**
     * Consumes every back press while a menu view exists. With the menu open, back leaves: to the
     * app list when the platform is enabled, otherwise by finishing the activity. With the menu
     * closed, back tries to open it. Without a view it returns false, so the activity handles back
     * itself.
     */
    @Override
    public boolean onBackPressed(ReaderActivity activity) {
        if (resideMenu == null) {
            return false;
        }
        if (resideMenu.isMenuOpened()) {
            if (configuration != null && configuration.isPlatformEnabled()) {
                openAppList();
            } else if (activity != null) {
                activity.finish();
            }
        } else if (activity != null) {
            openMenuIfPossible();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return resideMenu != null && resideMenu.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Items built by createItem carry a String tag or none, so the cast holds. An untagged
        // item such as a spacer passes null, which handleAction ignores.
        handleAction((String) v.getTag());
    }

    /**
     * Does nothing while detached or for a null tag. Fixed words select an action; anything else
     * is taken as a URL, which is how primary items built from menuItems, tagged with their URL,
     * open their content.
     */
    public void handleAction(String tag) {
        if (!isViewAttached() || tag == null) {
            return;
        }

        switch (tag) {
            case "back" :
                resideMenu.goBack();
                break;
            case "restore" :
                // The menu closes whether or not the restore could start.
                restorePurchases((Activity) hostActivity);
                resideMenu.closeMenu();
                break;
            case "applist" :
                openAppList();
                break;
            case "coupons" :
                resideMenu.closeMenu();
                router.showCoupon(hostActivity);
                break;
            case "subscriptions" :
                resideMenu.closeMenu();
                router.showSubscriptions(hostActivity);
                break;
            case "sso" :
                resideMenu.closeMenu();
                router.showSso();
                break;
            case "reload" :
                reloadPreviewer();
                break;
            default:
                openUrl(tag);
        }
    }

    private void openAppList() {
        // Clearing the bundle is the only difference from reloadPreviewer; both restart through
        // the splash screen.
        navigator.setBundle(null);
        restartToSplash();
    }

    private void reloadPreviewer() {
        restartToSplash();
    }

    /**
     * Refreshes and resumes the configuration before starting the splash screen, then finishes
     * this activity so it does not stay behind the splash screen.
     */
    private void restartToSplash() {
        configurationManager.refresh();
        configuration.resume();
        Intent intent = new Intent(hostActivity, SPSplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hostActivity.startActivity(intent);
        hostActivity.finish();
    }

    /**
     * Returns silently when there is no restorer, no view, or the host has no billing service yet.
     * Unlike refreshSubscriptionMenu, it does not bind the service itself.
     */
    private void restorePurchases(Activity activity) {
        if (purchaseRestorer == null || resideMenu == null) {
            return;
        }
        BillingSPService billingSPService = hostActivity.getBillingService();
        if (billingSPService == null) {
            return;
        }
        purchaseRestorer.restore(activity, billingSPService, "restore");
    }

    /**
     * Both lists are cleared before the attach check, so a call while detached leaves them empty.
     * Primary items are added before secondary ones, then a single refreshMenu pushes both panels.
     */
    @Override
    protected void buildMenu() {
        secondaryItems.clear();
        primaryItems.clear();

        if (!isViewAttached()) {
            return;
        }

        addPreviewerItems();
        addMenuItems();

        refreshMenu();
    }

    /**
     * Primary panel order: the app-list item, then the reload item plus a spacer (both only when
     * the platform is enabled), then one item per non-null entry of menuItems, tagged with its
     * URL.
     */
    private void addPreviewerItems() {
        addAppPreviewerItem();
        addRefreshPreviewerItems();
        for (MenuItemData data : menuItems) {
            if (data == null) {
                continue;
            }

            String label = data.getTitle();
            String tag = data.getUrl();
            String iconUrl = data.getIconUrl();

            ResideMenuItem item;

            // A non-empty icon URL wins over a resource id, and with neither, -1 is passed as the
            // icon resource. For example, an entry with no icon URL and a null resource id becomes
            // createItem(label, url, -1).
            if (!StringUtils.isEmpty(iconUrl)) {
                item = createItem(label, tag, iconUrl);
            } else {
                Integer iconResId = data.getIconResId();
                item = createItem(label, tag, iconResId != null ? iconResId : -1);
            }
            primaryItems.add(item);
        }
    }

    /**
     * Secondary panel order: back, spacer, profile (billing fallback), restore (billing enabled),
     * hidden subscriptions item, coupon (billing sandbox). Each conditional item is simply left
     * out when its flag is off.
     */
    private void addMenuItems() {
        addBackItem();
        addSpacer(1);
        updateSsoItem();
        addRestoreItem();
        configureSubscriptionMenu();
        addCouponItem();
    }

    /**
     * Menu items are wanted only while a menu view exists.
     */
    @Override
    protected boolean needsMenuItems() {
        return resideMenu != null;
    }

    @Override
    protected boolean isViewAttached() {
        return resideMenu != null;
    }

    private void addBackItem() {
        ResideMenuItem btn = createItem(hostActivity.getString(R.string.sp_go_back_to_app), "back", R.drawable.ic_menu_back);
        secondaryItems.add(btn);
    }

    // style 1 adds the spacer to the secondary menu, any other value to the primary one
    private void addSpacer(int style) {
        ResideMenuItem spacerButton = createEmptyItem();

        if (style == 1) {
            secondaryItems.add(spacerButton);
        } else {
            primaryItems.add(spacerButton);
        }
    }

    /**
     * Spacers have a null tag, so createItem leaves them untagged and clicks on them stop at the
     * null check in handleAction.
     */
    private ResideMenuItem createEmptyItem() {
        return createItem(hostActivity.getString(R.string.empty), null, R.drawable.null_icon);
    }

    private void addRestoreItem() {
        if (configuration.isBillingEnabled()) {
            ResideMenuItem restoreBtn = createItem(hostActivity.getString(R.string.sp_restore_purchases), "restore", R.drawable.ic_restore_purchases);
            secondaryItems.add(restoreBtn);
        }
    }

    private void addCouponItem() {
        if (configuration.isBillingSandbox()) {
            ResideMenuItem couponBtn = createItem(hostActivity.getString(R.string.sp_redeem_coupon), "coupons", R.drawable.ic_coupon);
            secondaryItems.add(couponBtn);
        }
    }

    /**
     * Replaces both panels' contents in the view. Called at the end of buildMenu and after every
     * change to the subscription item's visibility.
     */
    @Override
    public void refreshMenu() {
        updatePrimaryMenu();
        updateSecondaryMenu();
    }

    private void updatePrimaryMenu() {
        if (resideMenu != null) {
            resideMenu.setMenuItems(primaryItems, 0);
        }
    }

    private void updateSecondaryMenu() {
        if (resideMenu != null) {
            resideMenu.setMenuItems(secondaryItems, 1);
        }
    }

    private void addAppPreviewerItem() {
        if (configuration.isPlatformEnabled()) {
            ResideMenuItem appListItem = createItem(hostActivity.getString(R.string.sp_back_to_app_previewer), "applist", R.drawable.ic_back);
            primaryItems.add(appListItem);
        }
    }

    private void addRefreshPreviewerItems() {
        if (configuration.isPlatformEnabled()) {
            ResideMenuItem appListItem = createItem(hostActivity.getString(R.string.sp_refresh_app_previewer), "reload", R.drawable.ic_reload);
            primaryItems.add(appListItem);
            ResideMenuItem spacerItem = createEmptyItem();
            primaryItems.add(spacerItem);
        }
    }

    /**
     * Creates the profile item once and afterwards updates it in place, found by its "sso" tag, so
     * repeated calls never add a second one. Logged in gives sp_profile with sso_profile; logged
     * out gives the theme's login label with sso_sign_in. The change is not pushed to the view
     * here; that waits for refreshMenu.
     */
    @Override
    public void updateSsoItem() {
        if (!isViewAttached()) {
            return;
        }

        if (configuration.isBillingFallbackEnabled()) {
            int labelResId = (signInManager.isLoggedIn()) ? R.string.sp_profile : getProfileTitleRes();
            int iconResId = (signInManager.isLoggedIn()) ? R.drawable.sso_profile : R.drawable.sso_sign_in;
            String profileTitle = hostActivity.getString(labelResId);
            ResideMenuItem profileItem = findSsoItem();
            if (profileItem == null) {
                profileItem = createItem(profileTitle, "sso", iconResId);
                secondaryItems.add(profileItem);
            } else {
                profileItem.setIcon(iconResId);
                profileItem.setTitle(profileTitle);
            }
        }
    }

    /**
     * Resolved on each call from the host activity.
     */
    private int getProfileTitleRes() {
        return new ThemeResourceResolver().loginLabel(hostActivity);
    }

    private ResideMenuItem findSsoItem() {
        for (ResideMenuItem item : secondaryItems) {
            if (item.getTag() != null && item.getTag().equals("sso")) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds the hidden subscriptions item only if none is present, so calling this twice does not
     * duplicate it. It then asks the billing side whether to show the item.
     */
    @Override
    public void configureSubscriptionMenu() {
        if (!isViewAttached()) {
            return;
        }
        if (!hasSubscriptionItem()) {
            addDisabledSubscriptionItem();
        }

        refreshSubscriptionMenu();
    }

    /**
     * Checks again whether subscriptions exist and sets the item's visibility from the answer.
     * Reached from configureSubscriptionMenu and from the transactions broadcast; returns early
     * when there is no view.
     */
    private void refreshSubscriptionMenu() {
        if (resideMenu == null) {
            return;
        }

        // Callback target for SubscriptionLoader: finding subscriptions shows the item and finding
        // none hides it. Either way both panels are pushed again.
        final SubscriptionView subscriptionView = new BaseSubscriptionView() {

            @Override
            public void renderSubscriptions() {
                Logger.debug("ResideMenuPresenter.configureSubscriptionMenuButton() - subscriptionsAvailable()");
                applyVisibility(View.VISIBLE);
            }

            @Override
            public void renderEmptyState() {
                Logger.debug("ResideMenuPresenter.configureSubscriptionMenuButton() - noSubscriptionsFound()");
                applyVisibility(View.GONE);
            }

            private void applyVisibility(int visibility) {
                Logger.debug("ResideMenuPresenter.configureSubscriptionMenuButton() - setSubscriptionMenu(visibility = " + visibility + ")");
                // If no item carries the "subscriptions" tag, the exception is printed and the
                // menu is not refreshed.
                try {
                    findSubscriptionItem().setVisibility(visibility);
                    refreshMenu();
                } catch (SubscriptionButtonNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        // Uses the host's billing service when it has one. Otherwise it binds to the service and
        // loads once the binder arrives, so the visibility update can come well after this method
        // returns.
        BillingSPService billingService = hostActivity.getBillingService();
        if (billingService == null) {
            BillingSPService.bind(hostActivity, new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.debug("ResideMenuPresenter.configureSubscriptionMenuButton() - onServiceDisconnected()");
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // We've bound to Local Service, cast the IBinder and get Service instance
                    Logger.debug("ResideMenuPresenter.configureSubscriptionMenuButton() - onServiceConnected()");
                    // The binder is expected to be a BillingBinder, which exposes the service
                    // instance.
                    BillingBinder binder = (BillingBinder) service;
                    BillingSPService billingSPService = binder.getService();
                    loadSubscriptions(billingSPService, subscriptionView);
                }
            });
        } else {
            loadSubscriptions(billingService, subscriptionView);
        }
    }

    /**
     * A new loader is made for each check. It reports to subscriptionView and is given the
     * application context rather than the activity.
     */
    private void loadSubscriptions(BillingSPService billingSPService, SubscriptionView subscriptionView) {
        Logger.debug("ResideMenuPresenter.checkSubscriptions()");

        SubscriptionLoader loader = new SubscriptionLoader(applicationComponent,
                                                           billingSPService,
                                                           billingConnector,
                                                           subscriptionView,
                                                           preferencesStore,
                                                           configuration);
        loader.load(hostActivity.getApplicationContext());
    }

    /**
     * Added as GONE so it takes no space until the loader reports subscriptions.
     */
    private void addDisabledSubscriptionItem() {
        Logger.debug("ResideMenuPresenter.addDisabledSubscriptionMenuButton()");
        if (secondaryItems != null) {
            ResideMenuItem subscriptionBtn = createItem(hostActivity.getString(R.string.sp_subscriptions), "subscriptions", R.drawable.ic_newsstand);
            subscriptionBtn.setVisibility(View.GONE);
            secondaryItems.add(subscriptionBtn);
        }
    }

    /**
     * Returns the first item tagged "subscriptions" and throws the checked exception when there is
     * none, which applyVisibility catches.
     */
    private ResideMenuItem findSubscriptionItem() throws SubscriptionButtonNotFoundException {
        if (secondaryItems != null) {
            for (ResideMenuItem item : secondaryItems) {
                if (item.getTag() != null && item.getTag().equals("subscriptions")) {
                    return item;
                }
            }
        }

        throw new SubscriptionButtonNotFoundException();
    }

    /**
     * Same tag search as findSubscriptionItem, answered as a boolean instead of an exception.
     */
    private boolean hasSubscriptionItem() {
        if (secondaryItems != null) {
            for (ResideMenuItem item : secondaryItems) {
                if (item.getTag() != null && item.getTag().equals("subscriptions")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setBackgroundUrl(String url) {
        if (resideMenu != null) {
            resideMenu.setBackgroundFromUrlString(url);
        }
    }

    /**
     * Builds an item with a drawable resource icon on the application context and wires it to
     * onClick. A null tag leaves the item untagged.
     */
    protected ResideMenuItem createItem(String label, String tag, int iconResId) {
        ResideMenuItem item = new MenuItemView(hostActivity.getApplicationContext(), iconResId, label);
        item.setOnClickListener(this);
        if (tag != null) {
            item.setTag(tag);
        }
        return item;
    }

    /**
     * Same as the other overload, but the icon is given as a URL string.
     */
    protected ResideMenuItem createItem(String label, String tag, String icon) {
        ResideMenuItem item = new MenuItemView(hostActivity.getApplicationContext(), icon, label);
        item.setOnClickListener(this);
        if (tag != null) {
            item.setTag(tag);
        }
        return item;
    }

    /**
     * Used by onBackPressed when the menu is closed. Does nothing when there is no view or the
     * view reports it cannot open.
     */
    @Override
    public void openMenuIfPossible() {
        if (resideMenu != null && resideMenu.canOpenMenu()) {
            resideMenu.openMenuFrom(0);
        }
    }

    @Override
    public void setTopView(View view) {
        if (resideMenu != null) {
            resideMenu.setTopView(view);
        }
    }

    /**
     * The remaining lifecycle and bar hooks have no work in the side menu and are left empty.
     */
    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void showBar() {
    }

    @Override
    public void hideBar() {
    }

    @Override
    public void selectFirstTab() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Checked signal from findSubscriptionItem that the secondary list has no "subscriptions"
     * item.
     */
    public static class SubscriptionButtonNotFoundException extends Exception {
    }

}
