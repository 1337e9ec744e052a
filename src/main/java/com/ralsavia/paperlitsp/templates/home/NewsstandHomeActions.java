/*
 * Maps each click on an issue item in the home template to one call on the inherited
 * presenterActions, always passing the inherited activity and model. A cover click shows the table
 * of contents and a price click opens the issue. The action, table-of-contents, item and options
 * buttons all show issue info.
 */
package com.ralsavia.paperlitsp.templates.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.model.IssueModel;

/**
 * Issue actions for the home template.
 */
public class NewsstandHomeActions extends IssuePresenterBase {

  /**
   * Passes every collaborator to IssuePresenterBase, which supplies the activity, model and
   * presenterActions used by the handlers below.
   */
  public NewsstandHomeActions(FragmentActivity fragmentActivity, IssueModel issueModel, com.ralsavia.reader.navigation.IssueActions readerIssueActions, IssueActions platformActions) {
    super(fragmentActivity, issueModel, readerIssueActions, platformActions);
  }

  @Override
  public void onCoverClicked(View itemView) {
    presenterActions.showTableOfContents(activity, model);
  }

  @Override
  public void onPriceClicked(View itemView) {
    presenterActions.openIssue(activity, model);
  }

  @Override
  public void onActionButtonClicked(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onTocButtonClicked(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onItemClicked(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }

  @Override
  public void onOptionsButtonClicked(View itemView) {
    presenterActions.showIssueInfo(activity, model);
  }
}
