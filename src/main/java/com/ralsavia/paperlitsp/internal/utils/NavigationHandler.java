/*
 * Declares the navigation contract for a home screen: an implementation is bound to a
 * FragmentActivity and a HomeActivityView, shows top-level sections picked by SectionType, pushes
 * titled and tagged second-level fragments, manages toolbar menus and dialogs, and saves and
 * restores its state through Bundles.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityView;

import java.util.List;

public interface NavigationHandler {
    void attach(FragmentActivity activity, HomeActivityView view);

    void showInitialSection();

    // Lifecycle
    void restoreState(Bundle savedInstanceState);

    void saveState(Bundle outState);

    void refresh();


    void setLogo(Uri logoUri);

    // First level
    enum SectionType {
        ARCHIVE,
        MAGAZINE,
        FEED,
        WEBCONTENT,
        RALSAVIA_FEEDS,
        BOOKMARKS,
        SETTINGS
    }
    /**
     * The section kind comes from SectionType, alongside the title and menu items shown for it.
     */
    void setFirstLevel(SectionType type, String title, List<MenuItem> menuItems);

    // Second level
    void showFragment(Fragment fragment);

    void pushFragment(Fragment fragment, String title, String fragmentTag);

    /**
     * The second-level fragment is delivered through FragmentCallback rather than returned
     * directly.
     */
    void findSecondLevelFragment(FragmentCallback callback);

    void setMenu(List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener listener);

    void setSecondLevelMenu(List<MenuItem> menuItems);

    void setMenuItemListener(Toolbar.OnMenuItemClickListener listener);

    void clearMenu();

    // General
    boolean handleBack();

    interface FragmentCallback {
        /**
         * The found fragment arrives typed as JsonCallback, so callers reach it only through that
         * interface.
         */
        void onFragmentFound(JsonCallback fragment);
    }

    boolean hasFragment(String fragmentTag);

    void showDialog(DialogFragment dialogFragment, String tag);

}
