/*
 * Static setter that writes the package-private navigator field of an OpenLibraryAction directly.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class OpenLibraryActionInjector {
    public static void setNavigator(OpenLibraryAction target, IssueActions navigator) {
        target.navigator = navigator;
    }
}
