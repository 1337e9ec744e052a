/*
 * Command that closes the side menu and then calls showOfflineDialog on the navigator; it passes
 * no action string to its base.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.IssueActions;

public final class OpenHomeAction extends ChannelSelectCommand {
    public OpenHomeAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        // Each step reads navigator into a local and checks it first, so a null navigator makes
        // execute a silent no-op instead of throwing.
        IssueActions issueActions = navigator;
        if (issueActions != null) {
            issueActions.closeSideMenu(activity);
        }
        IssueActions issueActions2 = navigator;
        if (issueActions2 != null) {
            issueActions2.showOfflineDialog(activity);
        }
    }
}
