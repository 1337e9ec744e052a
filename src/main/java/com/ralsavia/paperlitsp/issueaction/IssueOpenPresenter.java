/*
 * Opens an issue when its selection view is tapped: cover, price, action-button and item clicks
 * all go through openIssue to presenterActions.openIssue with the held activity and model. The
 * table-of-contents button shows the issue's contents. The options button opens the issue's info
 * screen, where IssueInfoPresenter's options handler is empty.
 */
package com.ralsavia.paperlitsp.issueaction;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * Event presenter for the open action on an issue.
 *
 */
public class IssueOpenPresenter extends IssuePresenterBase {

    /**
     * @param activity         the related activity
     * @param model            the issue model
     * @param readerActions the reader actions
     */
    public IssueOpenPresenter(FragmentActivity activity, IssueModel model, IssueActions readerActions, com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions) {
        super(activity, model, readerActions, presenterActions);
    }

    @Override
    public void onCoverClicked(View view) {
        openIssue();
    }

    @Override
    public void onPriceClicked(View view) {
        openIssue();
    }

    @Override
    public void onActionButtonClicked(View view) {
        openIssue();
    }

    @Override
    public void onTocButtonClicked(View view) {
        presenterActions.showTableOfContents(activity, model);
    }

    @Override
    public void onItemClicked(View view) {
        openIssue();
    }

    private void openIssue() {
        presenterActions.openIssue(activity, model);
    }

    /**
     * This is the one click here that neither opens the issue nor shows its contents; it passes
     * the same activity and model to showIssueInfo.
     */
    @Override
    public void onOptionsButtonClicked(View view) {
        presenterActions.showIssueInfo(activity, model);
    }
}
