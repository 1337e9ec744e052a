/*
 * Callback with a single no-argument method for reporting a successful logout.
 */
package com.ralsavia.reader.listener;

public interface LogoutListener {

  void onLogoutSuccess();
}
