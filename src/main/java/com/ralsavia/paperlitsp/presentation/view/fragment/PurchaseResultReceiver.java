/*
 * When a broadcast reports a successful transaction, the issue currently shown in an
 * IssueDetailsFragment is passed to a PurchaseIssueUpdater, and the fragment then refreshes its
 * issue state. A false or missing result, or a fragment with no issue, does nothing.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.issues.IssueCallback;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.reader.model.IssueModel;

/**
 * When a billing transaction succeeds, the purchased transactions are
 * applied to the issue shown in the details view.
 */
public class PurchaseResultReceiver extends BroadcastReceiver {

  private final IssueDetailsFragment fragment;
  private final AppConfiguration configuration;
  private TransactionCache purchasedTransactions;

  public PurchaseResultReceiver(
      IssueDetailsFragment fragment,
      AppConfiguration configuration,
      TransactionCache purchasedTransactions
  ) {
    this.fragment = fragment;
    this.configuration = configuration;
    this.purchasedTransactions = purchasedTransactions;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing extra defaults to false and is treated as a failed transaction.
    boolean success =
        intent.getBooleanExtra("BillingService.transactionResult", false);

    if (!success) {
      return;
    }

    this.applyPurchase(this.fragment.getIssue());
  }

  /**
   * A new PurchasedTransactionList is built from the cache on each call, so it reflects the
   * transactions cached when the broadcast arrives.
   */
  private void applyPurchase(IssueModel issueModel) {
    if (null != issueModel) {
      IssueCallback callback =
          new PurchaseIssueUpdater(
              this.configuration,
              new PurchasedTransactionList(purchasedTransactions.getTransactions())
          );
      callback.onIssue(issueModel);
      this.fragment.refreshIssueState();
    }
  }
}
