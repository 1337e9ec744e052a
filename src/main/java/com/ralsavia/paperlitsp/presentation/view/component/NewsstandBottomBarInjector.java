/*
 * Static setters that fill the package-visible dependency fields of a NewsstandBottomBar from
 * outside the class, one field per method. Each writes the value as given, null included, and none
 * of them checks call order or whether the field was already set.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.navigation.IssueActions;

public final class NewsstandBottomBarInjector {

  public static void setPublicationRepository(NewsstandBottomBar instance, PublicationRepository value) {
    instance.publicationRepository = value;
  }

  public static void setNavigator(NewsstandBottomBar instance, IssueActions value) {
    instance.navigator = value;
  }

  public static void setLayoutMetrics(NewsstandBottomBar instance, LayoutMetrics value) {
    instance.layoutMetrics = value;
  }

  public static void setConfiguration(NewsstandBottomBar instance, AppConfiguration value) {
    instance.configuration = value;
  }
}
