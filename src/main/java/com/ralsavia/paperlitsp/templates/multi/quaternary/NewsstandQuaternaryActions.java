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

  public NewsstandQuaternaryActions(FragmentActivity fragmentActivity, IssueModel issueModel, com.ralsavia.reader.navigation.IssueActions readerIssueActions, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
  }

  @Override
  public void onAttach(View itemView) {
    presenterActions.openIssue(activity, model);
  }

  @Override
  public void onDetach(View itemView) {
    presenterActions.openIssue(activity, model);
  }

  @Override
  public void onBind(View itemView) {

  }

  @Override
  public void onUnbind(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onShow(View itemView) {

  }

  @Override
  public void onHide(View itemView) {

  }

}
