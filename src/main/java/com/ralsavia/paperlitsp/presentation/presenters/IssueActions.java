/*
 * Declares the issue operations a presenter exposes beyond its lifecycle: opening an issue,
 * optionally at a given state, updating its info, buying it, and showing its contents or details.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

public interface IssueActions extends PresenterLifecycle {
    void openIssue(FragmentActivity activity, IssueModel issue);
    void openIssueAt(FragmentActivity activity, IssueModel model, int currentState);
    void updateIssueInfo(IssueModel issue);

    void buyIssue(FragmentActivity act, IssueModel issue);
    void showTableOfContents(FragmentActivity act, IssueModel issue);
    void showIssueInfo(FragmentActivity act, IssueModel issue);
}
