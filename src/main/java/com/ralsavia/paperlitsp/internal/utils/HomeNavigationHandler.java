/*
 * Drives the home screen's three toolbars (newsstand, first level, second level) and the first-
 * and second-level fragment containers of an attached activity, which must be a
 * PPNativeHomeActivity. setFirstLevel() and setMenu() show or hide the first-level container and
 * broadcast each change locally. pushFragment() slides a fragment into the second level, and
 * handleBack() removes it. firstLevelType selects both the toolbar commands and the fragment tag
 * used for lookups. saveState() and restoreState() carry that type, the visibility flag and the
 * second-level tag across recreation. attach() must run before any other call, because every view
 * is looked up through the stored activity.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkHandler;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.util.ArrayList;
import java.util.List;

public class HomeNavigationHandler implements NavigationHandler, ThemeColorSource.ReaderListener {
    private final AppConfiguration configuration;
    private FragmentActivity activity;
    private HomeActivityView homeView;
    /**
     * Source of theme colours: its secondary background colour becomes the status bar colour, and
     * this handler listens for changes to it.
     */
    private final ThemeColorSource newsstandModel;

    /**
     * Decides both the toolbar commands (getToolbarCommands) and the fragment tag
     * (getSecondLevelFragmentTag); null yields no commands and no tag.
     */
    private SectionType firstLevelType;
    private List<MenuItem> firstLevelMenu = new ArrayList<>();
    /**
     * Tag of the fragment currently in the second level, or null when none; hasSecondLevel() and
     * handleBack() rely on it.
     */
    private String secondLevelTag;
    /**
     * Kept so that toolbars set up later (newsstand refresh, second-level preparation, untitled
     * first level) show the same logo.
     */
    private Uri logoUri;
    /**
     * Mirrors the first-level container's visibility; it is saved, broadcast on each change, and
     * stops showHomeIfNeeded from refreshing the header.
     */
    private boolean firstLevelVisible;
    private Toolbar.OnMenuItemClickListener menuListener = null;

    public HomeNavigationHandler(ThemeColorSource newsstandModel, AppConfiguration configuration) {
        this.newsstandModel = newsstandModel;
        this.configuration = configuration;
    }

    @Override
    public void attach(FragmentActivity activity, HomeActivityView view) {
        this.activity = activity;
        this.homeView = view;
    }

    /**
     * Set by openUri, so showInitialSection opens the start URL at most once per handler.
     */
    private boolean initialized = false;

    @Override
    public void showInitialSection() {
        String behaviourTitle = configuration.getStartUrl();
        if (!initialized) {
            openUri(behaviourTitle);
        }
    }

    /**
     * If the deep link handler does not accept the URI, the newsstand link is tried instead;
     * initialized becomes true either way, even if the fallback also fails.
     */
    private void openUri(String uri) {
        DeepLinkHandler handler = new DeepLinkHandler();
        if (!handler.handleLink(activity, uri)) {
            handler.handleLink(activity, "ralsavia://opennewsstand");
        }
        initialized = true;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A fresh start with no bundle only refreshes the header, while a restore rebuilds the
        // toolbars and levels; both paths then hook up the status bar colour.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
            showHomeIfNeeded(activity);
        }
        initNewsstand();
    }

    @Override
    public void setLogo(Uri logoUri) {
        this.logoUri = logoUri;
        newsstandToolbar().setToolbarLogo(logoUri);
        firstLevelToolbar().setToolbarLogo(logoUri);
        secondLevelToolbar().setToolbarLogo(logoUri);
    }

    private void showHomeIfNeeded(FragmentActivity activity) {
        // only when the first level is not visible
        if (!firstLevelVisible) {
            // Throws ClassCastException if the attached activity is not a PPNativeHomeActivity;
            // both navigation click handlers cast the same way.
            PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
            homeActivity.refreshHeader();
        }
    }

    private void initNewsstand() {
        // Applies the current colour at once, then registers so that later changes arrive through
        // onSecondaryBackgroundColorChanged.
        applyStatusBarColor(newsstandModel.getSecondaryBackgroundColor());
        newsstandModel.addListener(this);
    }

    /**
     * Background and tint colour changes have no effect here.
     */
    @Override
    public void onBackgroundColorChanged(int color) {
    }

    @Override
    public void onTintColorChanged(int color) {
    }

    @Override
    public void onSecondaryBackgroundColorChanged(int color) {
        applyStatusBarColor(color);
    }

    private void applyStatusBarColor(int color) {
        // Status bar colouring needs Lollipop or later, and setStatusBarColor takes effect only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; on older versions nothing happens.
        if (RalsaviaUtilities.isLollipopOrLater()) {
            Window window = activity.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // The keys are shared with restoreFromBundle, restoreFirstLevel and restoreSecondLevel;
        // changing a key on one side only loses that piece of state.
        saveFlags(outState);
        saveTags(outState);
        newsstandToolbar().saveState(outState);
        firstLevelToolbar().saveState(outState);
        secondLevelToolbar().saveState(outState);
    }

    private void saveFlags(Bundle outState) {
        outState.putBoolean("SecondLevelHandler.firstLevelEnabled", firstLevelVisible);
        outState.putSerializable("SecondLevelHandler.firstLevelType", firstLevelType);
    }

    private void saveTags(Bundle outState) {
        outState.putString("SecondLevelHandler.tagsSecondLevel", getSecondLevelTag());
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        // firstLevelType is read first because getToolbarCommands, used by the following toolbar
        // restores and by updateToolbars, depends on it; the second level is restored before the
        // first-level visibility flag is applied.
        firstLevelType = (SectionType) savedInstanceState.getSerializable("SecondLevelHandler.firstLevelType");
        newsstandToolbar().restoreToolbar(activity, savedInstanceState, configuration.getNewsstandMenuCommands());
        firstLevelToolbar().restoreToolbar(activity, savedInstanceState, getToolbarCommands());
        secondLevelToolbar().restoreToolbar(activity, savedInstanceState, getToolbarCommands());
        refreshSecondLevel();
        updateToolbars();
        restoreSecondLevel(savedInstanceState);
        restoreFirstLevel(savedInstanceState);
    }

    private List<ToolbarCommand> getToolbarCommands() {
        // Example: FEED gives the feed commands, WEBCONTENT the web commands, and BOOKMARKS,
        // SETTINGS and RALSAVIA_FEEDS give none; any other type, such as ARCHIVE or MAGAZINE,
        // gives the newsstand menu commands, and a null type gives an empty list.
        if (firstLevelType == null) {
            return new ArrayList<>();
        }
        switch (firstLevelType) {
            case FEED: {
                return configuration.getFeedToolbarCommands();
            }
            case WEBCONTENT: {
                return configuration.getWebToolbarCommands();
            }
            case BOOKMARKS:
            case SETTINGS:
            case RALSAVIA_FEEDS: {
                return new ArrayList<>();
            }
            default: {
                return configuration.getNewsstandMenuCommands();
            }
        }

    }

    private void restoreFirstLevel(Bundle savedInstanceState) {
        // A missing key reads as false, so in that case the first level is hidden.
        if (savedInstanceState.getBoolean("SecondLevelHandler.firstLevelEnabled")) {
            showFirstLevel();
        } else {
            hideFirstLevel();
        }
    }

    private void updateToolbars() {
        setFirstLevelNavigation();
        updateFirstLevelToolbar();
    }

    private void refreshSecondLevel() {
        setNewsstandNavigation();
    }

    @Override
    public void setFirstLevel(SectionType type, String title, List<MenuItem> menuItems) {
        // The type must be stored before updateFirstLevelToolbar runs, because that method picks
        // its commands from it.
        firstLevelType = type;
        firstLevelMenu = menuItems;
        updateSecondLevelTitle(title);
        updateFirstLevelToolbar();
        showFirstLevel();
    }

    private void showFirstLevel() {
        firstLevelVisible = true;
        firstLevelContainer().setVisibility(View.VISIBLE);
        broadcastFirstLevelVisibility();
    }

    @Override
    public void setMenu(List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener listener) {
        // Switches back to the newsstand toolbar with the given items and listener, then hides the
        // first level, which broadcasts visibility false.
        refreshNewsstandToolbar();
        setSecondLevelMenu(menuItems);
        setMenuItemListener(listener);
        hideFirstLevel();
    }


    private void hideFirstLevel() {
        firstLevelVisible = false;
        // INVISIBLE keeps the container's layout space, unlike the GONE used when the second level
        // closes.
        firstLevelContainer().setVisibility(View.INVISIBLE);
        broadcastFirstLevelVisibility();
    }

    private void updateSecondLevelTitle(String title) {
        // Only null counts as missing: an empty string is still set as the title instead of the
        // logo.
        if (isNullString(title)) {
            firstLevelToolbar().setToolbarLogo(logoUri);
        } else {
            firstLevelToolbar().setToolbarTitle(title);
        }
        setFirstLevelNavigation();
    }

    private void onFirstLevelNavigate(View view) {
        PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
        homeActivity.toggleMenu();
    }

    private void setFirstLevelNavigation() {
        // The first-level and newsstand navigation buttons both toggle the activity's menu.
        firstLevelToolbar().setNavigationOnClickListener(this::onFirstLevelNavigate);
    }

    private void refreshNewsstandToolbar() {
        newsstandToolbar().setToolbarLogo(logoUri);
        setNewsstandNavigation();
    }

    private void onNewsstandNavigate(View view) {
        PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
        homeActivity.toggleMenu();
    }

    private void setNewsstandNavigation() {
        newsstandToolbar().setNavigationOnClickListener(this::onNewsstandNavigate);
    }

    private void updateFirstLevelToolbar() {
        firstLevelToolbar().setActivityAndMenu(activity, firstLevelMenu, getToolbarCommands());
    }

    @Override
    public void setSecondLevelMenu(List<MenuItem> menuItems) {
        newsstandToolbar().setActivityAndMenu(activity, menuItems, configuration.getNewsstandMenuCommands());
    }

    @Override
    public void clearMenu() {
        // Passing null for both the items and the commands empties the newsstand toolbar menu.
        newsstandToolbar().setActivityAndMenu(activity, (List<MenuItem>) null, null);
    }

    @Override
    public void setMenuItemListener(Toolbar.OnMenuItemClickListener listener) {
        newsstandToolbar().setOnMenuItemClickListener(listener);
    }

    @Override
    public void findSecondLevelFragment(FragmentCallback callback) {
        // The tag comes from firstLevelType. The callback runs only when such a fragment exists,
        // and that fragment must implement JsonCallback, or the cast throws ClassCastException.
        String tag = getSecondLevelFragmentTag();
        Fragment fragment = findFragment(tag);
        if(fragment != null) {
            callback.onFragmentFound((JsonCallback) fragment);
        }
    }

    @Override
    public void pushFragment(Fragment fragment, String title, String fragmentTag) {
        // Order matters here: the second-level toolbar first gets the logo and back arrow, then
        // the current type's commands, and only then is the fragment added.
        prepareSecondLevel();
        setSecondLevelCommands(getToolbarCommands());
        addSecondLevel(fragment, fragmentTag);
    }

    private void addSecondLevel(Fragment fragment, String fragmentTag) {
        // Replaces the second-level frame's content and adds the change to the back stack under
        // the tag; only an enter animation is set.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(R.id.native_home_activity_fragment_second_level, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();
        // Recording the tag makes hasSecondLevel() true until closeSecondLevel clears it.
        this.secondLevelTag = fragmentTag;
        homeView.onSecondLevelShown();
        secondLevelContainer().setVisibility(View.VISIBLE);
    }

    private void closeSecondLevel() {
        // Removes the fragment with a slide-out animation and clears the tag at once, so a
        // following back press is not consumed; the container is hidden and the view notified only
        // after the toolbar's burger animation finishes.
        if (this.secondLevelTag != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(secondLevelTag);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.slide_out_to_right).remove(fragment).commit();
            secondLevelToolbar().animateToBurger(this::onSecondLevelClosed);
            this.secondLevelTag = null;
        }
    }

    private void onSecondLevelClosed() {
        secondLevelContainer().setVisibility(View.GONE);
        homeView.onSecondLevelHidden();
    }

    private boolean hasSecondLevel() {
        return this.secondLevelTag != null;
    }

    @Override
    public boolean handleBack() {
        // Returns true when a second level was open and is now closing, and false to leave the
        // back press to the caller.
        if (hasSecondLevel()) {
            closeSecondLevel();
            return true;
        } else {
            return false;
        }
    }

    private String getSecondLevelTag() {
        return this.secondLevelTag;
    }

    /**
     * Views are looked up on every call rather than cached, so they always follow the currently
     * attached activity.
     */
    private View secondLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_second_level_container);
    }

    private View firstLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_first_level_container);
    }

    private CustomToolbar firstLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_first_level);
    }

    private CustomToolbar secondLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_second_level);
    }

    private CustomToolbar newsstandToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
    }


    private void restoreSecondLevel(Bundle savedInstanceState) {
        // When the fragment manager holds no fragment for the saved tag, the second level stays
        // closed; otherwise the same fragment is put back through addSecondLevel.
        String tag = savedInstanceState.getString("SecondLevelHandler.tagsSecondLevel");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            setSecondLevelNavigation();
            addSecondLevel(fragment, tag);
        }
    }

    private void prepareSecondLevel() {
        secondLevelToolbar().setToolbarLogo(logoUri);
        setSecondLevelNavigation();
    }

    private void setSecondLevelNavigation() {
        // The arrow passes the tap to activity.onBackPressed() instead of closing the level
        // itself.
        secondLevelToolbar().setNavigationOnClickListener(this::onSecondLevelBack);
        secondLevelToolbar().animateToArrow();
    }

    private void onSecondLevelBack(View view) {
        activity.onBackPressed();
    }

    private void setSecondLevelCommands(List<ToolbarCommand> commands) {
        // Any exception thrown while building the toolbar menu is printed and swallowed, so
        // pushFragment still adds the fragment.
        try {
            secondLevelToolbar().setActivityAndMenu(activity, (List<MenuItem>) null, commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        newsstandModel.removeListener(null);
    }

    private Fragment findFragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean isNullString(String title) {
        return title == null;
    }

    private void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost of losing the change if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    private void showFragmentImmediately(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    private int firstLevelContainerId() {
        return R.id.native_home_activity_fragment_first_level;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Puts the fragment into the first-level frame under the tag for firstLevelType, so
        // findSecondLevelFragment and hasFragment can find it later.
        replaceFragment(firstLevelContainerId(), fragment, getSecondLevelFragmentTag());
        showFragmentImmediately(fragment);
    }

    private void broadcastFirstLevelVisibility() {
        // Nothing is broadcast before attach(); receivers get this action with a boolean extra
        // holding firstLevelVisible.
        if (activity != null) {
            // notify the first level visibility
            Intent intent = new Intent("SPActivityLevelHandlerHelper.first.level.visibility");
            intent.putExtra("SPActivityLevelHandlerHelper.first.level.visibility.status", firstLevelVisible);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    private String getSecondLevelFragmentTag() {
        // Example: FEED maps to "FeedFragment.FragmentContainer" and MAGAZINE to
        // "MagazineFlowFragment"; a null type, or one without a case, returns null.
        if (firstLevelType != null) {
            switch (firstLevelType) {
                case FEED:
                    return "FeedFragment.FragmentContainer";
                case WEBCONTENT:
                    return "WebContentLiveFragment.TAG";
                case BOOKMARKS:
                    return "BookmarksIssueSelectionFragment.FragmentContainer";
                case SETTINGS:
                    return "SettingsFragment.TAG";
                case RALSAVIA_FEEDS:
                    return "RalsaviaFeedsWebFragment_TAG";
                case ARCHIVE: {
                    return "archive.fragment";
                }
                case MAGAZINE: {
                    return "MagazineFlowFragment";
                }
            }
        }
        return null;
    }

    // region aux methods
    @Override
    public boolean hasFragment(String fragmentTag) {
        return findFragment(fragmentTag) != null;
    }

    @Override
    public void showDialog(DialogFragment dialogFragment, String tag) {
        // The dialog is added without a container and committed allowing state loss, so it can be
        // shown even after state is saved.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialogFragment, tag);
        transaction.commitAllowingStateLoss();
    }

    // endregion

}
