package com.ralsavia.paperlitsp.templates.multi.tertiary;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.actions.ReaderIssueActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * Issue actions for the tertiary template.
 */
public class NewsstandTertiaryActions extends IssuePresenterBase {

  private int channelIndex = -1;

  public NewsstandTertiaryActions(FragmentActivity fragmentActivity, IssueModel issueModel, ReaderIssueActions readerIssueActions, int channelIndex, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
    this.channelIndex = channelIndex;
  }

  @Override
  public void onAttach(View itemView) {

  }

  @Override
  public void onDetach(View itemView) {
    actionDispatcher.openIssueInChannel(fragmentActivity, issueModel, channelIndex);
  }

  @Override
  public void onBind(View itemView) {

  }

  @Override
  public void onUnbind(View itemView) {
    actionDispatcher.showIssueInfo(fragmentActivity, issueModel);
  }

  @Override
  public void onShow(View itemView) {

  }

  @Override
  public void onHide(View itemView) {

  }
}
