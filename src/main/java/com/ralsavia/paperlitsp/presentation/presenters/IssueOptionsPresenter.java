package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel;
import com.ralsavia.reader.model.IssueModel;

/**
 * Options presenter. Its lifecycle callbacks, buyIssue and showIssueInfo do nothing, so only the
 * navigation actions have effect.
 */
public class IssueOptionsPresenter implements IssueActions {

    private IssueListViewModel view;
    private IssueActionHandler navigator;

    public IssueOptionsPresenter(IssueActionHandler navigator) {
        this.navigator = navigator;
    }

    /**
     * Attaches the view implementations to the presenter so that its inner logic can access them.
     *
     * @param view The issue list veiw
     */
    public void attachView(IssueListViewModel view) {
        // Unlike ArchivePresenter, attaching does not push or broadcast the view's current issue.
        this.view = view;
    }

    /**
     * Updates the issue to be active in the Issue Details View
     * and broadcasts the update to other components
     *
     * @param issueModel The issue model to update
     */
    @Override
    public void updateIssueInfo(IssueModel issueModel) {
        // Every action needs attachView first. Each one sets the issue on the view before
        // delegating to the navigator.
        view.setIssue(issueModel);
        navigator.broadcastIssueUpdate(issueModel);
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issueModel) {
        view.setIssue(issueModel);
        navigator.openIssueDefault(activity, issueModel);
    }

    @Override
    public void buyIssue(FragmentActivity activity, IssueModel issueModel) {}

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        view.setIssue(issueModel);
        navigator.showTableOfContents(activity, issueModel);
    }

    @Override
    public void showIssueInfo(FragmentActivity activity, IssueModel issueModel) {}

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel issueModel, int page) {
        view.setIssue(issueModel);
        navigator.startIssueAction(activity, issueModel, page);
    }

    @Override
    public void onAttach(Context context) {}

    @Override
    public void onPause() {}

    @Override
    public void onDetach() {}
}
