package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigMenuItem;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.model.MenuItemsProvider;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.ralsavia.reader.actions.IssueActions;

import java.util.ArrayList;

public abstract class BasePresenter implements MenuPresenterBase, PresenterLifecycle {

    protected final String profileKey = "profile";
    protected final String creditsKey = "credits";
    protected final String contactUsKey = "contactus";
    protected final String newsstandKey = "newsstand";
    protected final String archiveKey = "archive";
    protected final String settingsKey = "settings";
    protected final String channelKey = "channel";
    protected final String homeKey = "home";
    protected final String bookmarksKey = "bookmarks";

    protected IssueActions issueActions;
    protected ReaderActivity view;
    protected AppConfiguration configuration;
    protected MenuItemsProvider menuItemsProvider;
    protected ArrayList<MenuItemData> items = new ArrayList<>();

    public BasePresenter(AppConfiguration configuration, IssueActions issueActions) {
        this.configuration = configuration;
        this.issueActions = issueActions;

        menuItemsProvider = new MenuItemsProvider(configuration);
    }

    public void attachView(final ReaderActivity view) {
        this.view = view;
    }

    @Override
    public void onDetach() {
        view = null;
    }

    @Override
    public void onDestroy() {
        menuItemsProvider = new MenuItemsProvider(configuration);
    }

    @Override
    public void refresh() {
        if (!isReady()) {
            return;
        }

        ArrayList<ConfigMenuItem> items = menuItemsProvider.getItems();
        if (!canShowItems(items)) {
            return;
        }
        this.items = buildItems(items);
        populateMenu();
    }

    protected boolean canShowItems(ArrayList<ConfigMenuItem> items) {
        boolean shouldShowItems = true;

        if (!this.items.isEmpty()) {
            if (items.size() > 0 && this.items.size() == items.size()) {
                for (int i=0; i<this.items.size(); i++) {
                    String url = this.items.get(i).getUrl();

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

    private ArrayList<MenuItemData> buildItems(ArrayList<ConfigMenuItem> items) {
        ArrayList<MenuItemData> menuItemsData = new ArrayList<>(items.size());
        for (ConfigMenuItem item : items) {
            menuItemsData.add(buildItem(item));
        }
        return menuItemsData;
    }

    private MenuItemData buildItem(ConfigMenuItem item) {
        String title = resolveTitle(item);
        String url = item.getUrl();
        String icon = item.getIconUrl();
        String tag = item.getTag();
        if (StringUtils.isEmpty(icon)) {
            return new MenuItemData(title, url, tag, null, getIconRes(tag));
        }
        return new MenuItemData(title, url, tag, icon, -1);
    }

    private String resolveTitle(ConfigMenuItem item) {
        String title = item.getTitle();
        if (StringUtils.isEmpty(title)) {
            int titleRes = getTitleRes(item.getTag());
            title = view.getString(titleRes);
        }
        return title;
    }

    protected abstract void populateMenu();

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

    protected boolean openDeepLink(String url) {
        try {
            DeepLink.create(view, url).resolve().open();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {

    }

    protected abstract boolean isReady();

    protected abstract boolean isAttached();

    @Override
    public void onPause() {

    }
}
