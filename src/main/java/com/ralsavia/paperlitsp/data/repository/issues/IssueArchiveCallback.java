/*
 * Bridges an archive load to an IssueRepository.ArchivedIssueListener. When the archive reports
 * its loaded data, the issue list is passed to the listener together with the publication id and
 * IssueList captured at construction.
 */
package com.ralsavia.paperlitsp.data.repository.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveLoadListener;

import java.util.ArrayList;
import java.util.List;

final class IssueArchiveCallback<IssueArchiveType> implements ArchiveLoadListener {

    final IssueRepository.ArchivedIssueListener listener;
    final String publicationId;
    final IssueList issueList;

    @Override
    public void onArchiveLoaded(Object o) {
        // The loaded object is cast to ArrayList without a check, so a payload of any other type
        // throws ClassCastException here, before the listener is reached.
        IssueArchiveCallback.this.onIssuesArchived((ArrayList) o);
    }

    public final void onIssuesArchived(ArrayList<PPArchivedIssue> list) {
        this.listener.onArchivedIssues(this.publicationId, this.issueList, (List) list);
    }

    IssueArchiveCallback(IssueRepository.ArchivedIssueListener listener, String publicationId, IssueList issueList) {
        this.listener = listener;
        this.publicationId = publicationId;
        this.issueList = issueList;
    }
}
