/*
 * Shared base for the app's menu presenters: it turns the configured menu entries into
 * MenuItemData and leaves drawing to subclasses through buildMenu. refresh runs when the view is
 * created. It asks the subclass whether items are needed, reads entries from MenuItemsProvider,
 * and skips the rebuild when the URLs match what is already shown. Missing titles and icons are
 * filled from string and drawable resources chosen by the entry's tag. Menu actions go through
 * openUrl, which hands the URL to the deep-link resolver.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.AppMenuItem;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.model.MenuItemsProvider;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.ArrayList;

public abstract class BasePresenter implements MenuPresenterBase, PresenterLifecycle {

    /**
     * Tag keys. As final fields set from literals they are compile-time constants, which is what
     * lets them serve as case labels in the switches below.
     */
    protected final String profileKey = "profile";
    protected final String creditsKey = "credits";
    protected final String contactUsKey = "contactus";
    protected final String newsstandKey = "newsstand";
    protected final String archiveKey = "archive";
    protected final String settingsKey = "settings";
    protected final String channelKey = "channel";
    protected final String homeKey = "home";
    protected final String bookmarksKey = "bookmarks";

    protected IssueActions router;
    protected ReaderActivity hostActivity;
    protected AppConfiguration configuration;
    protected MenuItemsProvider menuItemsProvider;
    /**
     * Items from the last rebuild; canShowItems compares fresh entries against them.
     */
    protected ArrayList<MenuItemData> menuItems = new ArrayList<>();

    public BasePresenter(AppConfiguration configuration, IssueActions issueActions) {
        this.configuration = configuration;
        this.router = issueActions;

        menuItemsProvider = new MenuItemsProvider(configuration);
    }

    public void attachView(final ReaderActivity view) {
        this.hostActivity = view;
    }

    @Override
    public void onDetach() {
        hostActivity = null;
    }

    @Override
    public void onDestroy() {
        // Replaces the provider with a new one over the same configuration. menuItems is kept, so
        // the next refresh still compares against the last built list.
        menuItemsProvider = new MenuItemsProvider(configuration);
    }

    @Override
    public void refresh() {
        if (!needsMenuItems()) {
            return;
        }

        ArrayList<AppMenuItem> items = menuItemsProvider.getItems();
        if (!canShowItems(items)) {
            return;
        }
        this.menuItems = buildItems(items);
        buildMenu();
    }

    /**
     * Returns false only when the current list is non-empty, the new list has the same non-zero
     * size, and every URL matches in order. Example: shown [a, b] and new [a, b] gives false; new
     * [a, c] hits the mismatch at index 1 and gives true; a new list of size 3, or an empty one,
     * gives true.
     */
    protected boolean canShowItems(ArrayList<AppMenuItem> items) {
        boolean shouldShowItems = true;

        if (!this.menuItems.isEmpty()) {
            if (items.size() > 0 && this.menuItems.size() == items.size()) {
                for (int i=0; i<this.menuItems.size(); i++) {
                    String url = this.menuItems.get(i).getUrl();

                    if (StringUtils.isEqual(items.get(i).getUrl(), url)) {
                        shouldShowItems = false;
                        continue;
                    }
                    shouldShowItems = true;
                    break;
                }
            }
        }
        return shouldShowItems;
    }

    private ArrayList<MenuItemData> buildItems(ArrayList<AppMenuItem> items) {
        // Output keeps the provider's order, one MenuItemData per entry.
        ArrayList<MenuItemData> menuItemsData = new ArrayList<>(items.size());
        for (AppMenuItem item : items) {
            menuItemsData.add(buildItem(item));
        }
        return menuItemsData;
    }

    private MenuItemData buildItem(AppMenuItem item) {
        String title = resolveTitle(item);
        String url = item.getUrl();
        String icon = item.getIconUrl();
        String tag = item.getTag();
        // With no remote icon, a bundled drawable picked by tag is used. Otherwise the icon URL is
        // kept and -1 marks that no resource applies.
        if (StringUtils.isEmpty(icon)) {
            return new MenuItemData(title, url, tag, null, getIconRes(tag));
        }
        return new MenuItemData(title, url, tag, icon, -1);
    }

    private String resolveTitle(AppMenuItem item) {
        String title = item.getTitle();
        if (StringUtils.isEmpty(title)) {
            int titleRes = getTitleRes(item.getTag());
            // Needs an attached hostActivity whenever an entry has no title.
            title = hostActivity.getString(titleRes);
        }
        return title;
    }

    protected abstract void buildMenu();

    /**
     * A switch on a String throws NullPointerException for a null tag. Tags with no case here
     * (settings, channel, bookmarks or any unknown tag) get the empty string resource.
     */
    public int getTitleRes(String itemTag) {
        switch (itemTag) {
            case contactUsKey:
                return R.string.sp_contact_us;
            case profileKey:
                return R.string.sp_account;
            case creditsKey:
                return R.string.sp_credits;
            case newsstandKey:
                return R.string.sp_newsstand;
            case archiveKey:
                return R.string.archive_label;
            case homeKey:
                return R.string.sp_home;
            default:
                return R.string.empty;
        }
    }

    /**
     * Same null rule as getTitleRes. Channel and home share one icon, and unknown tags fall back
     * to the pixel drawable.
     */
    protected int getIconRes(String itemTag) {
        switch (itemTag) {
            case creditsKey:
                return R.drawable.credits;
            case profileKey:
                return R.drawable.sso_sign_in;
            case newsstandKey:
                return R.drawable.home;
            case archiveKey:
                return R.drawable.icon_library;
            case settingsKey:
                return R.drawable.ui_settings_icon;
            case bookmarksKey:
                return R.drawable.ic_bookmark;
            case contactUsKey:
                return R.drawable.contattaci;
            case channelKey:
            case homeKey:
                return R.drawable.icon_feed;
            default:
                return R.drawable.pixel;
        }
    }

    /**
     * Any exception from creating, resolving or executing the link is printed and turned into
     * false.
     */
    protected boolean openUrl(String url) {
        try {
            DeepLink.create(hostActivity, url).resolve().execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void handleAction(String url) {
        // The result of openUrl is ignored, so a failed link has no further effect here.
        openUrl(url);
    }

    @Override
    public void onViewCreated() {
        refresh();
    }

    protected abstract boolean needsMenuItems();

    protected abstract boolean isViewAttached();

    @Override
    public void onPause() {

    }
}
