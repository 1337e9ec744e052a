/*
 * Lets outside code set the issue task that a FolioLoadTask holds.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.model.issue.IssueTask;

public final class FolioLoadTaskAccessor {

    public static void setFolio(FolioLoadTask task, IssueTask folio) {
        task.issueTask = folio;
    }
}
