package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * Interface declaring the methods to be implemented for handling issue pagination and presentation.
 */
public interface IssueListView extends PageCallbacks {

    /**
     * Sets the current issues list to given items.
     * @param items list to set and show
     */
    void setIssues(List<IssueModel> items);

    /**
     * Highlights the item matching the given publication id and issue id (the selected issue).
     * @param publication identifier
     * @param id identifier
     */
    void highlightIssue(String publication, String id);

    /**
     * Marks the item matching the given publication id and issue id as currently archived.
     * @param publication identifier
     * @param id identifier
     */
    void markArchived(String publication, String id);

    /**
     * Updates items list and applies changes to view.
     * @param items list to be shown.
     */
    void showIssues(List<IssueModel> items);

    /**
     * Updates the archived elements that are missing from the given issues.
     * @param issues list to inspect
     */
    @Deprecated
    void removeDeletedIssues(List<PPIssue> issues);

    /**
     * Releases the cached view holders.
     */
    void reset();
}
