package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.internal.DeepLinkHandler;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.issues.ConnectivityObserver;
import com.ralsavia.paperlitsp.issues.Lifecycle;
import com.ralsavia.paperlitsp.presentation.presenters.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.SplashPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

/**
 * Static setters that store each dependency in the matching activity field. They only assign, with
 * no checks, so a null is stored as given. The fields must stay reachable from this package.
 */
public final class PPNativeHomeActivityInjector {

  public static void setHomeModel(PPNativeHomeActivity instance, ThemeColorSource value) {
    instance.homeModel = value;
  }

  public static void setMenuHelper(PPNativeHomeActivity instance, LayoutMetrics value) {
    instance.menuHelper = value;
  }

  public static void setHomeLoader(PPNativeHomeActivity instance, StartupPresenter value) {
    instance.homeLoader = value;
  }

  /**
   * The field named configuration takes a ConfigurationManager.
   */
  public static void setConfiguration(PPNativeHomeActivity instance, ConfigurationManager value) {
    instance.configuration = value;
  }

  public static void setDeepLinkHandler(PPNativeHomeActivity instance, DeepLinkHandler value) {
    instance.deepLinkHandler = value;
  }

  /**
   * The field named splashController takes a SplashPresenter.
   */
  public static void setSplashController(PPNativeHomeActivity instance, SplashPresenter value) {
    instance.splashController = value;
  }

  public static void setPublicationProvider(PPNativeHomeActivity instance, PublicationRepository value) {
    instance.publicationProvider = value;
  }

  /**
   * Takes the reader navigation IssueActions, not the presenter interface of the same name.
   */
  public static void setNavigator(PPNativeHomeActivity instance, IssueActions value) {
    instance.navigator = value;
  }

  public static void setToolbarController(PPNativeHomeActivity instance, NavigationHandler value) {
    instance.toolbarController = value;
  }

  public static void setLifecycleTracker(PPNativeHomeActivity instance, Lifecycle value) {
    instance.lifecycleTracker = value;
  }

  public static void setStatusMonitor(PPNativeHomeActivity instance, ConnectivityObserver value) {
    instance.statusMonitor = value;
  }

  public static void setSubscriptionManager(PPNativeHomeActivity instance, HomeContract value) {
    instance.subscriptionManager = value;
  }

  public static void setConfigurationView(PPNativeHomeActivity instance, ConfigurationView value) {
    instance.configurationView = value;
  }

  public static void setDrawableLoader(PPNativeHomeActivity instance, BitmapDrawableLoader value) {
    instance.drawableLoader = value;
  }
}
