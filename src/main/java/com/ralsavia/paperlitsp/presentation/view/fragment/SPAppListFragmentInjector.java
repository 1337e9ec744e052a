package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenters.AppNavigator;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;

/**
 * Writes a navigator and a layout helper directly into the fields of an SPAppListFragment, one
 * static method for each, so that an injection component can supply them.
 */
public final class SPAppListFragmentInjector {

  public static void injectNavigator(SPAppListFragment instance, AppNavigator presenter) {
    instance.navigator = presenter;
  }

  public static void injectLayoutHelper(SPAppListFragment instance, LayoutHelper listView) {
    instance.layoutHelper = listView;
  }
}
