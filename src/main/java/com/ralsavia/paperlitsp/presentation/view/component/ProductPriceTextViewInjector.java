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

  public static void setAppTracker(ProductPriceTextView instance, PublicationRepository value) {
    instance.appTracker = value;
  }

  public static void setSubscriptionRepository(ProductPriceTextView instance, IssueStateUpdater value) {
    instance.subscriptionRepository = value;
  }

  public static void setUserSession(ProductPriceTextView instance, IssueActions value) {
    instance.userSession = value;
  }
}
