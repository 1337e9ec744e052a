/*
 * Static setters that write the navigator and the list loader straight into a
 * ChannelSelectCommand's package-visible fields, so the injection component can fill its @Inject
 * members.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitsp.issues.IssueListLoader;
import com.ralsavia.reader.navigation.IssueActions;

public final class ChannelSelectInjector {
  public static void injectNavigator(ChannelSelectCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }

  public static void injectChannelPresenter(ChannelSelectCommand target,
      IssueListLoader channelPresenter) {
    target.channelPresenter = channelPresenter;
  }
}
