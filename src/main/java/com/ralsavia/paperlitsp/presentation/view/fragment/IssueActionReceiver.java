/*
 * Base receiver for broadcasts about the issue shown in an IssueDetailsFragment. Subclasses decide
 * through matches whether a broadcast's extras concern that issue, and through getTargetState
 * which state the issue moves to. A broadcast without extras, or one that arrives while the
 * fragment has no issue, is ignored. Otherwise the state is set, and the fragment is refreshed
 * after every match.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.issues.IssueCallback;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * When a received broadcast matches the issue shown in the details view,
 * the issue is moved to the target state and the view is refreshed.
 */
public abstract class IssueActionReceiver extends BroadcastReceiver {

  private final IssueDetailsFragment fragment;
  private final AppConfiguration configuration;
  private final TransactionCache purchasedTransactions;

  public IssueActionReceiver(
      IssueDetailsFragment issueDetailsFragment,
      AppConfiguration configuration,
      TransactionCache purchasedTransactions
  ) {
    super();
    this.fragment = issueDetailsFragment;
    this.configuration = configuration;
    this.purchasedTransactions = purchasedTransactions;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle intentBundle = intent.getExtras();

    if (null != intentBundle) {
      final IssueModel issueModel = this.fragment.getIssue();

      if (null != issueModel && this.matches(intentBundle, issueModel)) {
        issueModel.setState(getTargetState());
        // Only a NULL target also passes the issue to an IssueCallback before the fragment
        // refresh.
        if (issueModel.getState() == IssueStatus.NULL) {
          this.applyIssueState(issueModel);
        }
        this.fragment.refreshIssueState();
      }
    }
  }

  private void applyIssueState(IssueModel issueModel) {
    IssueCallback callback = this.createTransactionHandler();
    callback.onIssue(issueModel);
  }

  /**
   * With billing enabled this uses an IssueStateUpdater. Otherwise it uses a PurchaseIssueUpdater
   * with the configuration and a PurchasedTransactionList built from the cache at the moment the
   * broadcast arrives.
   */
  private IssueCallback createTransactionHandler() {
    return (this.configuration.isBillingEnabled()) ?
        new IssueStateUpdater()
        : new PurchaseIssueUpdater(
            this.configuration,
            new PurchasedTransactionList(purchasedTransactions.getTransactions())
        );
  }

  public abstract boolean matches(
      Bundle intentBundle,
      IssueModel issueModel
  );

  public abstract IssueStatus getTargetState();
}
