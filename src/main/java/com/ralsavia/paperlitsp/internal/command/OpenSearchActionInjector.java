/*
 * Static setter that writes the navigator field of an OpenSearchAction directly.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class OpenSearchActionInjector {
    public static void setNavigator(OpenSearchAction target, IssueActions navigator) {
        target.navigator = navigator;
    }
}
