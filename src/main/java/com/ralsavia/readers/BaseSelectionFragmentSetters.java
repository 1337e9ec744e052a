/*
 * Static helpers that assign the injected model and analytics fields of a BaseSelectionFragment;
 * sharing its package lets them reach those package-private fields.
 */
package com.ralsavia.readers;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.ThemeColorSource;

public final class BaseSelectionFragmentSetters {
  public static void setModel(BaseSelectionFragment target, ThemeColorSource model) {
    target.model = model;
  }

  public static void setAnalytics(BaseSelectionFragment target, AnalyticsTracker analytics) {
    target.analytics = analytics;
  }
}
