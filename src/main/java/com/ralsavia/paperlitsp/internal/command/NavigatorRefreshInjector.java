/*
 * Assigns the navigator field of a NavigatorRefreshCommand directly, serving as its injection
 * hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class NavigatorRefreshInjector {
  public static void injectNavigator(NavigatorRefreshCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }
}
