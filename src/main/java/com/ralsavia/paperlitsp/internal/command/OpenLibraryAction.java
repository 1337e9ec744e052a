/*
 * Command built with an action string that closes the side menu and then calls showContactUs on
 * the injected navigator; its constructor is package-private.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;

import javax.inject.Inject;

public class OpenLibraryAction extends BaseCommand {
    @Inject IssueActions navigator;

    OpenLibraryAction(FragmentActivity activity, String action) {
        super(activity, action);
        // execute uses navigator unchecked, so the field must be set here or through
        // OpenLibraryActionInjector before execute runs.
        ComponentInjector.inject(this);
    }

    @Override
    public void execute() {
        navigator.closeSideMenu(activity);
        navigator.showContactUs(activity);
    }
}
