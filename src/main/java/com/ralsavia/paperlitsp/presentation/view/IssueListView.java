/*
 * View contract for an issue list that can be replaced, appended to, cleared or shown as empty.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

public interface IssueListView extends BaseView {

    void showIssuesEmpty();

    void clearIssues();

    void showIssues(List<IssueModel> issueModels);

    void appendIssues(List<IssueModel> issueModels);
}
