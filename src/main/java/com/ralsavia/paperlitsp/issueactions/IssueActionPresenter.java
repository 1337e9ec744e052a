/*
 * Issue presenter in which clicks on the item, the options button and the cover all open the issue
 * through readerActions, the table-of-contents button shows the contents, and action and price
 * clicks do nothing.
 */
package com.ralsavia.paperlitsp.issueactions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.model.IssueModel;

public class IssueActionPresenter extends IssuePresenterBase {
    /**
     * Two different IssueActions types arrive here, the fully qualified navigation one and the
     * imported presenters one; both go to IssuePresenterBase unchanged, and it supplies activity,
     * model and readerActions.
     */
    public IssueActionPresenter(FragmentActivity activity, IssueModel model, com.ralsavia.reader.navigation.IssueActions presenterHelper, IssueActions issueActions) {
        super(activity, model, presenterHelper, issueActions);
    }

    @Override public void onItemClicked(View buttonsPanel) { openIssue(); }
    @Override public void onOptionsButtonClicked(View buttonsPanel) { openIssue(); }
    @Override public void onActionButtonClicked(View buttonsPanel) { }
    @Override public void onTocButtonClicked(View buttonsPanel) { readerActions.showTableOfContents(activity, model); }
    @Override public void onCoverClicked(View buttonsPanel) { openIssue(); }
    @Override public void onPriceClicked(View buttonsPanel) { }
    private void openIssue() { readerActions.openIssue(activity, model); }
}
