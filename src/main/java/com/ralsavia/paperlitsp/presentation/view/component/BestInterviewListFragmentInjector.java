/*
 * Static setters that write the fragment's two public injected fields directly.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.navigation.IssueActions;

public final class BestInterviewListFragmentInjector {
  public static void setApiClient(BestInterviewListFragment injectable, RalsaviaApi field) {
    injectable.apiClient = field;
  }

  public static void setNavigator(BestInterviewListFragment injectable, IssueActions field) {
    injectable.navigator = field;
  }
}
