/*
 * Static setters that assign IssueStateUpdater's package-visible dependencies directly. The
 * updater reads the purchase receiver, the archive syncer and the configuration when it computes
 * states, so all three must be set before any update.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class IssueStateUpdaterInjector {

  public static void setConfiguration(IssueStateUpdater instance, AppConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void setPurchaseReceiver(IssueStateUpdater instance, PurchaseUpdateReceiver purchaseReceiver) {
    instance.purchaseReceiver = purchaseReceiver;
  }

  public static void setSyncer(IssueStateUpdater instance, ArchiveReceiver syncer) {
    instance.syncer = syncer;
  }
}
