/*
 * Assigns the navigator field of an OpenAboutAction directly, serving as its injection hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class NavigatorInjector {
  public static void injectNavigator(OpenAboutAction target, IssueActions navigator) {
    target.navigator = navigator;
  }
}
