/*
 * Command that closes the side menu and then opens the header feed for the channel id that
 * ChannelSelectCommand returns from getChannelId.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

public final class OpenArticleAction extends ChannelSelectCommand {

    public OpenArticleAction(FragmentActivity activity, String action) {
        super(activity, action);
    }

    @Override
    public void execute() {
        navigator.closeSideMenu(activity);
        navigator.showHeaderFeed(activity, getChannelId());
    }
}
