/*
 * Writes a ConfigurationView and an AppConfiguration straight into a CreditsDialogFragment's
 * fields from outside it; the two setters are independent, so they can be called in any order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;

public final class CreditsDialogFragmentInjector {

  public static void setThemeManager(CreditsDialogFragment receiver, ConfigurationView value) {
    receiver.themeManager = value;
  }

  public static void setAppConfiguration(CreditsDialogFragment receiver,
      AppConfiguration value) {
    receiver.appConfiguration = value;
  }
}
