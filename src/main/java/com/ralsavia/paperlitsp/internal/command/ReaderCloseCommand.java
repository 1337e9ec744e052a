/*
 * Reacts to a close request according to the host activity. A reader activity refreshes its reader
 * navigator, and an hpub reader dismisses its loading dialog. The native home closes its side menu
 * and hides its loading indicator, unless the feed details fragment is visible. The command has no
 * injected dependencies, so it makes no ComponentInjector call.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.readers.BaseReaderActivity;

public class ReaderCloseCommand extends BaseCommand {
    ReaderCloseCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
    }

    @Override
    public void execute() {
        dispatchClose();
    }

    /**
     * The checks run in order, so a BaseReaderActivity never reaches the later branches, and hosts
     * of any other type are ignored.
     */
    private void dispatchClose() {
        if (activity instanceof BaseReaderActivity) {
            closeReader();
        } else if (activity instanceof HpubReaderActivity) {
            closeHpubReader();
        } else if (activity instanceof PPNativeHomeActivity) {
            if (!isFeedDetailsVisible())
            closeNativeHome();
        }
    }

    private void closeReader() {
        ReaderNavigator readerView = ((BaseReaderActivity)activity).getReaderNavigator();
        if (readerView != null) {
            readerView.refresh();
        }
    }

    private void closeHpubReader() {
        ((HpubReaderActivity)activity).dismissLoadingDialog();
    }

    /**
     * The host is cast to ReaderActivity first, so a native home activity that is not also a
     * ReaderActivity would throw ClassCastException here.
     */
    private void closeNativeHome() {
        ((com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity)activity).closeSideMenu();
        ((PPNativeHomeActivity)activity).hideLoadingIndicator();
    }

    private boolean isFeedDetailsVisible() {
        Fragment feedDetails = activity.getSupportFragmentManager().findFragmentByTag("FeedDetailsFragment.Fragment");
        return feedDetails != null && feedDetails.isVisible();
    }
}
