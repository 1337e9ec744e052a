package com.ralsavia.reader.selection.model;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Told when an issue of the archive was added or changed.
 */
public interface ArchivedIssueSelectionListener {

    void onIssueSelectionChanged(PPArchivedIssue issue);
}
