/*
 * Routes clicks on an issue item in the tertiary template, where each instance is tied to one
 * channel position. A price click opens the issue at that stored channelIndex, and the
 * table-of-contents button shows issue info. Cover, action-button, item and options clicks run no
 * code.
 */
package com.ralsavia.paperlitsp.templates.multi.tertiary;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.model.IssueModel;

/**
 * Issue actions for the tertiary template.
 */
public class NewsstandTertiaryActions extends IssuePresenterBase {

  /**
   * Channel position given at construction. The constructor always overwrites the -1 initializer,
   * so the handlers only ever see the caller's value.
   */
  private int channelIndex = -1;

  public NewsstandTertiaryActions(FragmentActivity fragmentActivity, IssueModel issueModel, com.ralsavia.reader.navigation.IssueActions readerIssueActions, int channelIndex, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
    this.channelIndex = channelIndex;
  }

  @Override
  public void onCoverClicked(View itemView) {

  }

  @Override
  public void onPriceClicked(View itemView) {
    presenterActions.openIssueAt(activity, model, channelIndex);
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
