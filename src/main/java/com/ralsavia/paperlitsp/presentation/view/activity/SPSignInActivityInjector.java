/*
 * Static setter that puts a SignInPresenter into the package-visible field of an SPSignInActivity.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitsp.presentation.presenters.SignInPresenter;

public final class SPSignInActivityInjector {

  public static void setSignInPresenter(SPSignInActivity instance, SignInPresenter value) {
    instance.signInPresenter = value;
  }
}
