/*
 * Assigns the navigator field of an ActivityNavigationCommand directly, serving as its
 * field-injection hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class ActivityNavigationInjector {
  public static void injectNavigator(ActivityNavigationCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }
}
