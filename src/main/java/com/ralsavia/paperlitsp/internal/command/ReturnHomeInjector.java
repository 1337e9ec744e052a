/*
 * Assigns the navigator field of a ReturnHomeCommand directly, serving as its injection hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.navigation.IssueActions;

public final class ReturnHomeInjector {
  public static void injectNavigator(ReturnHomeCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }
}
