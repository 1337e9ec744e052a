/*
 * Assigns the navigator field of an OpenBrowseCommand directly, serving as its injection hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class OpenBrowseInjector {
  public static void injectNavigator(OpenBrowseCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }
}
