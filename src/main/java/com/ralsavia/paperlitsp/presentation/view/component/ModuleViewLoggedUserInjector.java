/*
 * Static helper that stores the given IssueActions in the user view's navigator field, overwriting
 * any previous one.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.reader.navigation.IssueActions;

public final class ModuleViewLoggedUserInjector {
    public static void injectNavigator(ModuleViewLoggedUser user, IssueActions navigator) {
        user.navigator = navigator;
    }
}
