/*
 * Reports whether a broadcast bundle carries a single archived issue, under a fixed key, that
 * matches the issue in the details fragment, and pairs a match with the target state ARCHIVED.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * Receiver that allows the issue details view to detect when an issue
 * has been archived.
 */
public class ArchivedIssueReceiver extends IssueActionReceiver {

  public ArchivedIssueReceiver(
      IssueDetailsFragment fragment,
      AppConfiguration configuration,
      TransactionCache purchasedTransactions
  ) {
    super(fragment, configuration, purchasedTransactions);
  }

  @Override
  public boolean matches(Bundle intentBundle, IssueModel issueModel) {
    PPArchivedIssue purchasedIssue =
        intentBundle.getParcelable("PPArchivedIssue.intent.key");

    // A bundle without the parcelable yields false before matchesArchivedIssue is called, so the
    // model is never handed null.
    return null != purchasedIssue && issueModel.matchesArchivedIssue(purchasedIssue);
  }

  @Override
  public IssueStatus getTargetState() {
    return IssueStatus.ARCHIVED;
  }

}
