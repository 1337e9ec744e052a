/*
 * Routes clicks on an issue item in the secondary template, using the same mapping as the primary
 * template's actions. Cover, price, action-button and item clicks share applyAction, which opens
 * the issue through the inherited presenterActions. The table-of-contents button shows issue info,
 * and options clicks run no code.
 */
package com.ralsavia.paperlitsp.templates.secondary.issue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.model.IssueModel;

/**
 * Issue actions for the secondary template.
 */
public class NewsstandSecondaryActions extends IssuePresenterBase {

  public NewsstandSecondaryActions(FragmentActivity fragmentActivity, IssueModel issueModel, com.ralsavia.reader.navigation.IssueActions readerIssueActions, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
  }

  @Override
  public void onCoverClicked(View itemView) {
    applyAction();
  }

  @Override
  public void onPriceClicked(View itemView) {
    applyAction();
  }

  @Override
  public void onActionButtonClicked(View itemView) {
    applyAction();
  }

  @Override
  public void onTocButtonClicked(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onItemClicked(View itemView) {
    applyAction();
  }

  @Override
  public void onOptionsButtonClicked(View itemView) {

  }

  /**
   * Single point for the four open-issue handlers. Either outcome of the inherited isPurchasable
   * check calls openIssue with the same activity and model.
   */
  private void applyAction() {
    if (isPurchasable()) {
      presenterActions.openIssue(activity, model);
    } else {
      presenterActions.openIssue(activity, model);
    }
  }
}
