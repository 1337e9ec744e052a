package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.AppNavigator;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

/**
 * Static setters that store each dependency in the matching splash activity field, with no checks.
 */
public final class SPSplashScreenActivityInjector {

  public static void setConfigurationManager(SPSplashScreenActivity instance, ConfigurationManager value) {
    instance.configurationManager = value;
  }

  public static void setAppState(SPSplashScreenActivity instance, RalsaviaAppState value) {
    instance.appState = value;
  }

  public static void setAppConfiguration(SPSplashScreenActivity instance, AppConfiguration value) {
    instance.appConfiguration = value;
  }

  /**
   * The field named applicationRepository takes an AppNavigator.
   */
  public static void setApplicationRepository(SPSplashScreenActivity instance, AppNavigator value) {
    instance.applicationRepository = value;
  }

  public static void setSessionManager(SPSplashScreenActivity instance, AppAccountChecker value) {
    instance.sessionManager = value;
  }

  public static void setTransactionApi(SPSplashScreenActivity instance, RalsaviaApi value) {
    instance.transactionApi = value;
  }

  public static void setBackgroundExecutor(SPSplashScreenActivity instance, TaskExecutor value) {
    instance.backgroundExecutor = value;
  }

  public static void setBillingService(SPSplashScreenActivity instance, TransactionCache value) {
    instance.billingService = value;
  }
}
