/*
 * Closes the side menu and then opens the search screen through the injected navigator.
 * ComponentInjector fills the navigator in the constructor, so execute relies on that call having
 * succeeded.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;

import javax.inject.Inject;

public class NavigatorRefreshCommand extends BaseCommand {
    NavigatorRefreshCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        ComponentInjector.inject(this);
    }

    @Inject IssueActions navigator;

    @Override
    public void execute() {
        navigator.closeSideMenu(activity);
        navigator.showSearch(activity);
    }
}
