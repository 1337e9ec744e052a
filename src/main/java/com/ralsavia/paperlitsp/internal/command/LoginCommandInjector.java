/*
 * Static setters that assign the navigator and the restore-purchase presenter directly to a
 * RestorePurchaseCommand's injectable fields. The presenter parameter is stored in
 * restorePurchasePresenter.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitsp.presentation.presenters.RestorePurchasePresenter;
import com.ralsavia.reader.navigation.IssueActions;

public final class LoginCommandInjector {
  public static void injectNavigator(RestorePurchaseCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }

  public static void injectRestorePurchasePresenter(RestorePurchaseCommand target, RestorePurchasePresenter presenter) {
    target.restorePurchasePresenter = presenter;
  }
}
