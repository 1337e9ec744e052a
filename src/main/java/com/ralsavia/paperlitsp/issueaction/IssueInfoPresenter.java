/*
 * Handles clicks on an issue's selection view by asking the presentation-layer IssueActions to
 * refresh that issue's info. Cover, price, action-button and item clicks all take the same path
 * through updateIssueInfo. The table-of-contents button instead shows the issue's contents for the
 * held activity, and the options button does nothing.
 */
package com.ralsavia.paperlitsp.issueaction;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * Event presenter for the issue info action.
 *
 */
public class IssueInfoPresenter extends IssuePresenterBase {

    /**
     * @param activity           the related fragment activity
     * @param issueModel         the issue model
     * @param readerActions the reader actions
     */
    public IssueInfoPresenter(FragmentActivity activity, IssueModel issueModel, IssueActions readerActions
    , com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions) {
        super(activity, issueModel, readerActions, presenterActions);
    }

    @Override
    public void onCoverClicked(View view) {
        updateIssueInfo();
    }

    @Override
    public void onPriceClicked(View view) {
        updateIssueInfo();
    }


    @Override
    public void onActionButtonClicked(View view) {
        updateIssueInfo();
    }

    @Override
    public void onTocButtonClicked(View view) {
        presenterActions.showTableOfContents(activity, model);
    }

    @Override
    public void onItemClicked(View view) {
        updateIssueInfo();
    }

    /**
     * The four click handlers reach presenterActions only through this helper, so changing what
     * those clicks do touches only this call.
     */
    private void updateIssueInfo() {
        presenterActions.updateIssueInfo(model);
    }

    @Override
    public void onOptionsButtonClicked(View view) {

    }

}
