/*
 * Returns the user to the newsstand in a way that depends on the host activity. On the native home
 * activity it closes the side menu and shows the newsstand. Inside a reader activity it removes
 * the feed and live web-content fragments and then finishes the activity. Any other host gets no
 * navigation, but the screen view is tracked in every case.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.readers.BaseReaderActivity;

import javax.inject.Inject;

public class NewsstandCommand extends BaseCommand {

    public NewsstandCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        ComponentInjector.inject(this);
    }

    @Inject IssueActions navigator;
    @Inject AnalyticsTracker tracker;

    @Override public void execute() {
        if (activity instanceof PPNativeHomeActivity) {
            navigator.closeSideMenu(activity);
            navigator.showNewsstand(activity);
        } else if (activity instanceof BaseReaderActivity) {
            closeReaderFragments();
            activity.finish();
        }
        tracker.trackScreenView("newsstand","newsstand",activity);
    }

    private void closeReaderFragments() {
        FragmentManager fm = activity.getSupportFragmentManager();
        removeFragmentByTag(fm, "FeedFragment.FragmentContainer");
        removeFragmentByTag(fm, "WebContentLiveFragment.TAG");
    }

    /**
     * Tags with no fragment are skipped. commitAllowingStateLoss lets the removal commit even
     * after the activity has saved its state, instead of throwing.
     */
    private void removeFragmentByTag(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
