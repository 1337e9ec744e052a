/*
 * Writes an analytics tracker straight into a TrackEventCommand's package-visible field.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class TrackEventCommandInjector {

  public static void setAnalytics(TrackEventCommand command, AnalyticsTracker analytics) {
    command.analytics = analytics;
  }

}
