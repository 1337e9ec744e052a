package com.ralsavia.reader.selection.model;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A downloaded issue of the archive list.
 */
public class ArchivedIssueSelectable extends Selectable<PPArchivedIssue> {

    public ArchivedIssueSelectable(PPArchivedIssue issue) {
        super(issue);
    }
}
