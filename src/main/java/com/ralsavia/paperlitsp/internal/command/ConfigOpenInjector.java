/*
 * Static setters that assign the navigator and the app configuration directly to a
 * ConfigOpenCommand's package-visible @Inject fields.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.IssueActions;

public final class ConfigOpenInjector {
  public static void injectNavigator(ConfigOpenCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }

  public static void injectConfiguration(ConfigOpenCommand target, AppConfiguration configuration) {
    target.configuration = configuration;
  }
}
