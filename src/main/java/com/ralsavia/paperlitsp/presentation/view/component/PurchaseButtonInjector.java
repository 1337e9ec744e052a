/*
 * Static setters that fill PurchaseButton's four package-private fields.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;

public final class PurchaseButtonInjector {
  /**
   * Every setter assigns directly with no checks. A field never set stays null and is passed to
   * SubscriptionLoader as null on the next check.
   */
  public static void setAppComponent(PurchaseButton injectable, ProductListInteractor field) {
    injectable.appComponent = field;
  }

  public static void setBillingManager(PurchaseButton injectable, TransactionCache field) {
    injectable.billingManager = field;
  }

  public static void setConfiguration(PurchaseButton injectable, AppConfiguration field) {
    injectable.configuration = field;
  }

  public static void setAccessChecker(PurchaseButton injectable, PurchaseUpdateReceiver field) {
    injectable.accessChecker = field;
  }
}
