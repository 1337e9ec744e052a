/*
 * Static setters that fill the navigator and configuration fields of
 * ArticleMediaFragment.Dependencies.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.IssueActions;

public final class FeaturedPageDependenciesInjector {
  public static void setNavigator(ArticleMediaFragment.Dependencies injectable, IssueActions field) {
    injectable.navigator = field;
  }

  public static void setConfiguration(ArticleMediaFragment.Dependencies injectable, AppConfiguration field) {
    injectable.configuration = field;
  }
}
