package com.ralsavia.reader.selection.model;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A downloaded issue of the archive list.
 */
public class ArchivedIssueSelectable extends Selectable<PPArchivedIssue> {

    public ArchivedIssueSelectable(PPArchivedIssue issue) {
        super(issue);
    }

    /** Equal to its issue, or to a selectable of an equal issue (the remote archive finds its kept copies so). */
    @Override
    public boolean equals(Object other) {
        Object that = other instanceof Selectable ? ((Selectable<?>) other).getItem() : other;
        return item != null && item.equals(that);
    }

    @Override
    public int hashCode() {
        return item != null ? item.hashCode() : 0;
    }
}
