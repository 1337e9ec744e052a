package com.ralsavia.paperlitsp.templates.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.actions.ReaderIssueActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * Issue actions for the home template.
 */
public class NewsstandHomeActions extends IssuePresenterBase {

  public NewsstandHomeActions(FragmentActivity fragmentActivity, IssueModel issueModel, ReaderIssueActions readerIssueActions, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
  }

  @Override
  public void onAttach(View itemView) {
    actionDispatcher.previewIssue(fragmentActivity, issueModel);
  }

  @Override
  public void onDetach(View itemView) {
    actionDispatcher.openIssue(fragmentActivity, issueModel);
  }

  @Override
  public void onBind(View itemView) {
    actionDispatcher.showIssueInfo(fragmentActivity, issueModel);
  }

  @Override
  public void onUnbind(View itemView) {
    actionDispatcher.showIssueInfo(fragmentActivity, issueModel);
  }

  @Override
  public void onShow(View itemView) {
    actionDispatcher.showIssueInfo(fragmentActivity, issueModel);
  }

  @Override
  public void onHide(View itemView) {
    actionDispatcher.showIssueInfo(fragmentActivity, issueModel);
  }
}
