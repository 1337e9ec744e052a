/*
 * Reports whether a broadcast bundle names the issue shown in the issue details fragment, by
 * scanning a list of issues stored under a fixed key, and pairs a match with the target state
 * NULL; the constructor passes its arguments straight to IssueActionReceiver.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;

/**
 * Receiver that allows the issue details view to detect when an archived issue
 * has been deleted.
 */
public class ArchivedDeletedIssueReceiver extends IssueActionReceiver {

  public ArchivedDeletedIssueReceiver(
      IssueDetailsFragment fragment,
      AppConfiguration configuration,
      TransactionCache purchasedTransactions
  ) {
    super(fragment, configuration, purchasedTransactions);
  }

  @Override
  public boolean matches(Bundle intentBundle, IssueModel issueModel) {
    ArrayList<PPIssue> purchasedIssues =
        intentBundle.getParcelableArrayList(
            "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST"
        );

    // A missing or empty list gives false, and null entries are skipped rather than passed to
    // matchesIssue.
    if (null != purchasedIssues && purchasedIssues.size() > 0) {
      for (PPIssue issue : purchasedIssues) {
        // Returns on the first matching issue, so any later entries are not examined.
        if (null != issue && issueModel.matchesIssue(issue)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public IssueStatus getTargetState() {
    return IssueStatus.NULL;
  }
}
