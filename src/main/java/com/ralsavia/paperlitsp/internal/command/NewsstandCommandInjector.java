/*
 * Static setters that write the navigator and the analytics tracker directly into a
 * NewsstandCommand's fields. execute uses the tracker for every host, so it must be set.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;

public final class NewsstandCommandInjector {
  public static void injectNavigator(NewsstandCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }

  public static void injectTracker(NewsstandCommand target, AnalyticsTracker tracker) {
    target.tracker = tracker;
  }
}
