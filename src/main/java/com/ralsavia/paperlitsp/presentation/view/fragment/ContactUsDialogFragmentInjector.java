/*
 * Static setters that each assign the app configuration, the contact form presenter or the
 * configuration view to its field on ContactUsDialogFragment, with no null checks.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.ContactFormPresenter;

public final class ContactUsDialogFragmentInjector {

  public static void setAppConfiguration(ContactUsDialogFragment receiver, AppConfiguration value) {
    receiver.appConfiguration = value;
  }

  public static void setPresenter(ContactUsDialogFragment receiver, ContactFormPresenter value) {
    receiver.presenter = value;
  }

  public static void setConfigurationView(ContactUsDialogFragment receiver, ConfigurationView value) {
    receiver.configurationView = value;
  }
}
