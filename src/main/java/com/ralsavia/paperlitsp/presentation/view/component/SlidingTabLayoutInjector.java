/*
 * Static setters through which a caller fills the icon loader, layout metrics and configuration
 * view of a SlidingTabLayout from outside the class; each one only assigns the given value, with
 * no check on it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

public final class SlidingTabLayoutInjector {

  public static void setTabIconLoader(SlidingTabLayout instance, BitmapDrawableLoader value) {
    instance.tabIconLoader = value;
  }

  public static void setTabStyle(SlidingTabLayout instance, LayoutMetrics value) {
    instance.tabStyle = value;
  }

  public static void setConfigurationView(SlidingTabLayout instance, ConfigurationView value) {
    instance.configurationView = value;
  }
}
