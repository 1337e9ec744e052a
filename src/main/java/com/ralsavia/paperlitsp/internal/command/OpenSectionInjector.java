/*
 * Assigns the navigator field of an OpenSectionCommand directly, serving as its injection hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class OpenSectionInjector {
  public static void injectNavigator(OpenSectionCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }
}
