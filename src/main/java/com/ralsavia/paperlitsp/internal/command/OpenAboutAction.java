/*
 * Command that closes its activity's side menu and then calls showMagazine on the injected
 * navigator; it passes no action string to its base.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;

import javax.inject.Inject;

public final class OpenAboutAction extends BaseCommand {
    @Inject
    public IssueActions navigator;

    public OpenAboutAction(FragmentActivity activity) {
        super(activity, null);
        // execute uses navigator with no null check, so the field must be set here or by a setter
        // before execute runs.
        ComponentInjector.inject(this);
    }

    @Override
    public void execute() {
        navigator.closeSideMenu(activity);
        navigator.showMagazine(activity);
    }
}
