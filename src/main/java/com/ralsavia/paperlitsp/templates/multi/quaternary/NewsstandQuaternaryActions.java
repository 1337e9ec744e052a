/*
 * Routes clicks on an issue item in the quaternary template to the inherited presenterActions.
 * Cover and price clicks both open the issue, and the table-of-contents button shows issue info.
 * Action-button, item and options clicks run no code.
 */
package com.ralsavia.paperlitsp.templates.multi.quaternary;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.model.IssueModel;

/**
 * Issue actions for the quaternary template.
 */
public class NewsstandQuaternaryActions extends IssuePresenterBase {

  /**
   * Passes every argument unchanged to IssuePresenterBase; this class keeps no state of its own.
   */
  public NewsstandQuaternaryActions(FragmentActivity fragmentActivity, IssueModel issueModel, com.ralsavia.reader.navigation.IssueActions readerIssueActions, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
  }

  @Override
  public void onCoverClicked(View itemView) {
    presenterActions.openIssue(activity, model);
  }

  @Override
  public void onPriceClicked(View itemView) {
    presenterActions.openIssue(activity, model);
  }

  @Override
  public void onActionButtonClicked(View itemView) {

  }

  @Override
  public void onTocButtonClicked(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onItemClicked(View itemView) {

  }

  @Override
  public void onOptionsButtonClicked(View itemView) {

  }

}
