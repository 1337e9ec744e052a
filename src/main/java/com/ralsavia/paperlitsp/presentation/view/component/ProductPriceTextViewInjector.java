/*
 * Static setters that fill the package-visible dependency fields of a ProductPriceTextView, one
 * field per method. They cover its configuration, local broadcast manager, publication repository,
 * issue state updater and navigator. Each setter stores the value as given, null included. None of
 * them enforces an order, so every field the view reads must be set before it is used.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.navigation.IssueActions;

public final class ProductPriceTextViewInjector {

  public static void setConfiguration(ProductPriceTextView instance, AppConfiguration value) {
    instance.configuration = value;
  }

  public static void setBroadcastManager(ProductPriceTextView instance, LocalBroadcastManager value) {
    instance.broadcastManager = value;
  }

  public static void setPublicationRepository(ProductPriceTextView instance, PublicationRepository value) {
    instance.publicationRepository = value;
  }

  public static void setIssueStateUpdater(ProductPriceTextView instance, IssueStateUpdater value) {
    instance.issueStateUpdater = value;
  }

  public static void setNavigator(ProductPriceTextView instance, IssueActions value) {
    instance.navigator = value;
  }
}
