/*
 * Static setter that writes the navigator field of a ShowNavigatorAction directly.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class ShowNavigatorActionInjector {
    public static void setNavigator(ShowNavigatorAction target, IssueActions navigator) {
        target.navigator = navigator;
    }
}
