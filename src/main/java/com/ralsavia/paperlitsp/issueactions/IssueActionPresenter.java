package com.ralsavia.paperlitsp.issueactions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.issueaction.IssuePresenterBase;
import com.ralsavia.reader.model.IssueModel;

public class IssueActionPresenter extends IssuePresenterBase {
    public IssueActionPresenter(FragmentActivity activity, IssueModel model, com.ralsavia.reader.navigation.IssueActions presenterHelper, IssueActions issueActions) {
        super(activity, model, presenterHelper, issueActions);
    }

    @Override public void onShow(View buttonsPanel) { openIssue(); }
    @Override public void onHide(View buttonsPanel) { openIssue(); }
    @Override public void onBind(View buttonsPanel) { }
    @Override public void onUnbind(View buttonsPanel) { readerActions.showTableOfContents(activity, model); }
    @Override public void onAttach(View buttonsPanel) { openIssue(); }
    @Override public void onDetach(View buttonsPanel) { }
    private void openIssue() { readerActions.openIssue(activity, model); }
}
