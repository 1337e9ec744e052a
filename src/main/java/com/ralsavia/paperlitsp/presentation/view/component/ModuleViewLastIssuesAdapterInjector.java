/*
 * Static helper that stores the given AppNavigator in the target adapter's navigator field,
 * replacing any earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitsp.internal.navigation.AppNavigator;

public final class ModuleViewLastIssuesAdapterInjector {
    public static void injectNavigator(ModuleViewLastIssuesAdapter target, AppNavigator navigator) {
        target.navigator = navigator;
    }
}
