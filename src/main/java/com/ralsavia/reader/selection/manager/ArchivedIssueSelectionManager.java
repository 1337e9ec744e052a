/*
 * Binds archive list items, typed as PPArchivedIssue, to their positions; register only forwards
 * to addSelectable, which stores the handler at that position and shows the current selection
 * state.
 */
package com.ralsavia.reader.selection.manager;

import com.ralsavia.reader.archive.select.SelectionHandler;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * The {@link SelectionManager} of the archive (downloaded issues) lists.
 */
public class ArchivedIssueSelectionManager extends SelectionManager<PPArchivedIssue> {

    public ArchivedIssueSelectionManager(SelectionCallback<PPArchivedIssue> callback) {
        super(callback);
    }

    public void register(SelectionHandler handler, int position) {
        addSelectable(handler, position);
    }
}
