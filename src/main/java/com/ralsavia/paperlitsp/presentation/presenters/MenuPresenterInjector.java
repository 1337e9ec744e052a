/*
 * Static setters write directly into MenuPresenter's fields, and MenuPresenterFactory.build()
 * calls them right after construction. They do no null checks and need those fields to be visible
 * from this package.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class MenuPresenterInjector {
  public static void setResideMenuPresenter(MenuPresenter instance,
      ResideMenuPresenter resideMenuPresenter) {
    instance.resideMenuPresenter = resideMenuPresenter;
  }

  public static void setTabBarPresenter(MenuPresenter instance, TabBarMenuPresenter tabBarPresenter) {
    instance.tabBarPresenter = tabBarPresenter;
  }

  public static void setConfiguration(MenuPresenter instance, AppConfiguration configuration) {
    instance.configuration = configuration;
  }
}
