/*
 * Builds a MenuPresenter by calling its no-argument constructor and then filling three of its
 * fields through MenuPresenterInjector. Each value is pulled from its own Provider at build time.
 * get() meets the raw Dagger Factory interface by delegating to build(), so every call yields a
 * new presenter. create() only wraps the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MenuPresenterFactory implements Factory {
  private final Provider<ResideMenuPresenter> resideMenuPresenterProvider;

  private final Provider<TabBarMenuPresenter> tabBarPresenterProvider;

  private final Provider<AppConfiguration> configurationProvider;

  public MenuPresenterFactory(
      Provider<ResideMenuPresenter> resideMenuPresenterProvider,
      Provider<TabBarMenuPresenter> tabBarPresenterProvider,
      Provider<AppConfiguration> configurationProvider) {
    this.resideMenuPresenterProvider = resideMenuPresenterProvider;
    this.tabBarPresenterProvider = tabBarPresenterProvider;
    this.configurationProvider = configurationProvider;
  }

  /**
   * Returns Object because Factory is used as a raw type; callers that need a MenuPresenter must
   * cast or call build() directly.
   */
  @Override
  public Object get() {
    return build();
  }

  public MenuPresenter build() {
    // The fields are set only after construction, so MenuPresenter's constructor cannot rely on
    // any of the three dependencies.
    MenuPresenter instance = new MenuPresenter();
    // Providers are queried in this order on every build: reside menu, then tab bar, then
    // configuration.
    MenuPresenterInjector.setResideMenuPresenter(instance, resideMenuPresenterProvider.get());
    MenuPresenterInjector.setTabBarPresenter(instance, tabBarPresenterProvider.get());
    MenuPresenterInjector.setConfiguration(instance, configurationProvider.get());
    return instance;
  }

  public static MenuPresenterFactory create(
      Provider<ResideMenuPresenter> resideMenuPresenterProvider,
      Provider<TabBarMenuPresenter> tabBarPresenterProvider,
      Provider<AppConfiguration> configurationProvider) {
    return new MenuPresenterFactory(
        resideMenuPresenterProvider, tabBarPresenterProvider, configurationProvider);
  }
}
