package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

/**
 * Class that handles logout process.
 */
public final class SsoLogoutCommand extends SsoLoginCommand {

  //region Constructor

  public SsoLogoutCommand(FragmentActivity activity) {
    // Logout needs no action string, so null is passed to the login constructor.
    super(activity, null);
  }


  //endregion Constructor

  @Override
  public void execute() {
    getSsoLoginPresenter().logout();
  }


}
