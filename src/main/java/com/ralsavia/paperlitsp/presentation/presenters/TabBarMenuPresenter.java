/*
 * Drives the bottom navigation bar of a ReaderActivity from the inherited menuItems. buildMenu
 * adds at most five tabs and uses each entry's index as its menu item id, and
 * onNavigationItemSelected maps that id back to its entry and routes by tag. The bar stays hidden
 * until the device has been online at least once, which is recorded in a preference flag. If
 * attachView finds no network, a connectivity receiver waits for a connection, then refreshes and
 * shows the bar. onAttach finds the bar view that buildMenu and most other calls need, and onPause
 * saves the selected tab for the next build.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.AppMenuItem;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.drawable.DrawableDownloader;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;

public class TabBarMenuPresenter extends BasePresenter implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * BottomNavigationView holds at most five items, so entries past the fifth get no tab.
     */
    protected final int maxVisibleItems = 5;
    protected final String webContentTag = "webContent";
    protected final String magazineTag = "magazine";

    private BottomNavigationView bottomNavigation;

    private PublicationRepository sessionProvider;

    private int selectedItemId = -1;
    private boolean bottomBarShown = false;

    /**
     * Registered only when attachView finds no network. The first broadcast without
     * EXTRA_NO_CONNECTIVITY set unregisters the receiver, so it acts once, then calls the
     * inherited refresh and tries to show the bar.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                hostActivity.unregisterReceiver(this);
                refresh();
                showBottomBarIfNeeded(context);
            }
        }

    };

    public TabBarMenuPresenter(AppConfiguration appConfig,
                               IssueActions reader,
                               PublicationRepository sessionProvider) {
        super(appConfig, reader);
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void attachView(ReaderActivity view) {
        super.attachView(view);

        // When online there is nothing to wait for; onAttach shows the bar.
        HttpClient networkChecker = new HttpClient();
        if (networkChecker.isNetworkAvailable(view)) {
            return;
        }

        try {
            view.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The bar view is looked up here, not in attachView, so isViewAttached and buildMenu only
        // work after this call.
        bottomNavigation = hostActivity.findViewById(R.id.bottom_navigation);
        showBottomBarIfNeeded(context);

        Logger.debug("SPTabBarMenuPresenter.Onresume()");
    }

    /**
     * An already visible bar needs nothing. Otherwise the bar is shown if the device is online now
     * or the flag says it was shown before. For example, a first launch offline keeps the bar
     * hidden, while a later offline launch shows it because an earlier online launch saved the
     * flag.
     */
    private void showBottomBarIfNeeded(Context context) {
        if (bottomNavigation.getVisibility() == View.VISIBLE) {
            return;
        }
        if (new HttpClient().isNetworkAvailable(context) || isBottomBarShown()) {
            markBottomBarShown();
            bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    private void markBottomBarShown() {
        // Activity.getPreferences is private to the activity's class, so the flag is kept per host
        // activity class.
        SharedPreferences.Editor editor = hostActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("prefs.bottombar.alreadyshowed", true);
        editor.apply();
    }

    private boolean isBottomBarShown() {
        SharedPreferences settings = hostActivity.getPreferences(Context.MODE_PRIVATE);
        return settings.getBoolean("prefs.bottombar.alreadyshowed", false);
    }

    /**
     * Saves the selected tab so buildMenu can reselect it after the menu is rebuilt.
     */
    @Override
    public void onPause() {
        if (bottomNavigation != null) {
            selectedItemId = bottomNavigation.getSelectedItemId();
        }
        Logger.debug("SPTabBarMenuPresenter.pause()");
    }

    @Override
    public void onDetach() {
        // The receiver may have unregistered itself already or never been registered. The
        // IllegalArgumentException this raises is printed and ignored.
        try {
            if (hostActivity != null) {
                hostActivity.unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Asks for items only when the bar exists and holds no tabs yet.
     */
    @Override
    protected boolean needsMenuItems() {
        return bottomNavigation != null && bottomNavigation.getMenu().size() == 0;
    }

    /**
     * An empty bar always accepts items; otherwise the base rule decides.
     */
    @Override
    protected boolean canShowItems(ArrayList<AppMenuItem> appMenuButtons) {
        if (bottomNavigation.getMenu().size() == 0) {
            return true;
        }
        return super.canShowItems(appMenuButtons);
    }

    @Override
    protected boolean isViewAttached() {
        return bottomNavigation != null;
    }

    /**
     * Rebuilds every tab from scratch, and each tab's id is its index in menuItems, which
     * onNavigationItemSelected relies on. A non-null resource id other than -1 is used directly;
     * otherwise the icon URL is downloaded and the icon is set later.
     */
    @Override
    public void buildMenu() {
        Menu menu = bottomNavigation.getMenu();
        menu.clear();

        for (int i = 0; i < menuItems.size() && i < maxVisibleItems; i++) {
            final MenuItemData menuItem = menuItems.get(i);

            MenuItem actionItem = menu.add(Menu.NONE, i, Menu.NONE, menuItem.getTitle());

            Integer iconResId = menuItem.getIconResId();
            if (iconResId != null && iconResId != -1) {
                actionItem.setIcon(iconResId);
            } else {
                String iconUrl = menuItem.getIconUrl();
                // The downloaded drawable is applied through runOnUiThread, so it reaches the tab
                // whichever thread the callback runs on.
                new DrawableDownloader().downloadUrl(iconUrl, d -> applyIcon(actionItem, d));
            }
        }
        // The listener is set before the selection is restored, and setSelectedItemId acts like a
        // tap, so the saved tab is reopened through onNavigationItemSelected.
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        if (selectedItemId != -1) {
            bottomNavigation.setSelectedItemId(selectedItemId);
        }

        Logger.debug("SPTabBarMenuPresenter.setItemsToMenu() - selectedItemId=" + selectedItemId);
    }

    private void applyIcon(final MenuItem item, final BitmapDrawable d) {
        postIcon(item, d);
    }

    private static void setIconOnUi(MenuItem item, BitmapDrawable d) {
        item.setIcon(d);
    }

    private void postIcon(final MenuItem item, final BitmapDrawable d) {
        hostActivity.runOnUiThread(() -> setIconOnUi(item, d));
    }

    /**
     * Relies on ids being indices, so tab 2 reads menuItems.get(2). Returning true marks the tab
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        final int menuItemId = item.getItemId();
        final MenuItemData menuItem = menuItems.get(menuItemId);
        return onTabSelected(menuItem);
    }

    /**
     * Returns false for an untagged entry, so the tab is not selected. Fixed tags route through
     * the inherited router, with bookmarks and archive getting the ids from the current
     * publication list; anything else opens the entry's URL.
     */
    private boolean onTabSelected(MenuItemData menuItem) {
        final PublicationList publications = sessionProvider.getPublications();

        final String tag = menuItem.getTag();
        Logger.debug("SPTabBarMenuPresenter.onNavigationItemSelected() - tag=" + tag);
        if (tag == null) {
            return false;
        }

        final String url = menuItem.getUrl();
        switch (tag) {
            case "newsstand":
                router.showNewsstand(hostActivity);
                return true;
            case "home":
                router.showHome(hostActivity);
                return true;
            case "magazine":
                router.showMagazine(hostActivity);
                return true;
            case "bookmarks":
                router.showBookmarks(hostActivity, publications.getPublicationIds());
                return true;
            case "archive":
                router.showArchive(hostActivity, publications.getPublicationIds());
                return true;
            case "profile":
                router.showSso();
                return true;
            case "webContent":
                // Rewrites every "openwebcontent" in the URL to "openwebcontentfromtabbar", so a
                // URL ending in /openwebcontent ends in /openwebcontentfromtabbar. With no URL,
                // the tab is still selected but nothing opens.
                if (url != null) {
                    return openUrl(url.replace("openwebcontent", "openwebcontentfromtabbar"));
                }
                return true;
            default:
                return openUrl(url);
        }
    }

    /**
     * Only archive and profile differ from the base titles.
     */
    @Override
    public int getTitleRes(String tag) {
        switch (tag) {
            case "archive":
                return R.string.archive_label;
            case "profile":
                return R.string.sp_profile;
            default:
                return super.getTitleRes(tag);
        }
    }

    /**
     * Tags not listed here fall back to the base icons.
     */
    @Override
    protected int getIconRes(String tag) {
        switch (tag) {
            case "newsstand":
                return R.drawable.ic_magazine;
            case "home":
                return R.drawable.ic_home;
            case "archive":
                return R.drawable.ic_archive;
            case "bookmarks":
                return R.drawable.ic_bookmark_2;
            case "profile":
                return R.drawable.ic_profile;
            default:
                return super.getIconRes(tag);
        }
    }

    @Override
    public void showBar() {
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBar() {
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * Acts at most once per presenter, because the flag is set by the first call that finds a bar,
     * even if menuItems is empty at that time. The first entry is then opened like a tapped tab,
     * without changing which tab the bar highlights.
     */
    @Override
    public void selectFirstTab() {
        if (bottomNavigation == null || bottomBarShown) {
            return;
        }
        bottomBarShown = true;
        if (menuItems != null && menuItems.size() > 0) {
            onTabSelected(menuItems.get(0));
        }
    }

    /**
     * Side-menu operations have nothing to act on in a tab bar and are left empty.
     */
    @Override
    public void refreshMenu() {
    }

    @Override
    public void updateSsoItem() {
    }

    @Override
    public void configureSubscriptionMenu() {
    }

    @Override
    public void openMenu() {
    }

    @Override
    public void closeMenu() {
    }

    @Override
    public void openMenuIfPossible() {
    }

    @Override
    public void setBackgroundUrl(String url) {
    }

    @Override
    public void setTopView(View topView) {
        // do nothing
    }

    /**
     * Never consumes back, leaving it to the activity.
     */
    @Override
    public boolean onBackPressed(ReaderActivity activity) {
        return false;
    }

}
