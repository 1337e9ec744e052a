package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

/**
 * Sets the billing configuration, navigator and bitmap provider fields of a
 * PurchaseRestoreFragment, each through its own static method, for use by an injection component.
 * The fields are written directly, so each call replaces the earlier value.
 */
public final class PurchaseRestoreFragmentInjector {

  public static void injectBillingConfiguration(PurchaseRestoreFragment instance,
      AppConfiguration billingConfiguration) {
    instance.configuration = billingConfiguration;
  }

  public static void injectNavigator(PurchaseRestoreFragment instance,
      IssueActions issueRepository) {
    instance.navigator = issueRepository;
  }

  public static void injectBitmapProvider(PurchaseRestoreFragment instance,
      BitmapDrawableLoader restoreHelper) {
    instance.bitmapProvider = restoreHelper;
  }
}
