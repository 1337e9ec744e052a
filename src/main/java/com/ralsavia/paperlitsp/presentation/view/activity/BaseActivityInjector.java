/*
 * Assigns BaseActivity's package-private dependency fields from outside the class, with one static
 * setter per field. The configuration loader has to be assigned before onPostCreate, or
 * reloadConfiguration finds null and requests nothing.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class BaseActivityInjector {

  public static void injectAppConfiguration(BaseActivity instance, AppConfiguration appConfiguration) {
    instance.appConfiguration = appConfiguration;
  }

  public static void injectAnalytics(BaseActivity instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfigurationLoader(BaseActivity instance, ConfigurationManager configurationLoader) {
    instance.configurationLoader = configurationLoader;
  }
}
