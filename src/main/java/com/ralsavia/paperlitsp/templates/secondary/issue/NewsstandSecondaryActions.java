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
  public void onAttach(View itemView) {
    applyAction();
  }

  @Override
  public void onDetach(View itemView) {
    applyAction();
  }

  @Override
  public void onBind(View itemView) {
    applyAction();
  }

  @Override
  public void onUnbind(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onShow(View itemView) {
    applyAction();
  }

  @Override
  public void onHide(View itemView) {

  }

  private void applyAction() {
    if (isPurchasable()) {
      presenterActions.openIssue(activity, model);
    } else {
      presenterActions.openIssue(activity, model);
    }
  }
}
