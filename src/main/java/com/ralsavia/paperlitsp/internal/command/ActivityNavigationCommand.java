/*
 * Closes the side menu and then shows the coupon screen through an injected IssueActions
 * navigator. It passes no intent action to the base command.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;

import javax.inject.Inject;

@SuppressWarnings("InstanceVariableOfConcreteClass")
public final class ActivityNavigationCommand extends BaseCommand {
    public ActivityNavigationCommand(FragmentActivity activity) {
        super(activity, null);
        ComponentInjector.inject(this);
    }

    @Inject public IssueActions navigator;

    @Override public void execute() {
        navigator.closeSideMenu(activity);
        navigator.showCoupon(activity);
    }

}
