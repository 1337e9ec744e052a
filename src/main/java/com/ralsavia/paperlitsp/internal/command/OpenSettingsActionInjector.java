/*
 * Static setter that writes the package-private navigator field of an OpenSettingsAction directly.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class OpenSettingsActionInjector {
    public static void setNavigator(OpenSettingsAction target, IssueActions navigator) {
        target.navigator = navigator;
    }
}
