/*
 * Sets an IssueModel's gallery URL: it looks up the publication's issue list in the repository and
 * asks the matching Issue to build the URL from the model's state, offline flag and page numbers.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.IssueModel;

public class IssueModelEnricher {

    IssueRepository repository;

    public IssueModelEnricher(IssueRepository issueRepository) {
        this.repository = issueRepository;
    }

    public IssueModel enrich(IssueModel issue) {
        IssueList publication = repository.getIssues(issue.getPublication());

        // If the repository has no list for this publication, the model is returned with its
        // gallery URL left as it was.
        if (publication != null) {
            Issue temp = publication.findIssue(issue.getId());
            String galleryUrl = temp.getGalleryUrl(issue.getState(), issue.isOffline(), issue.getPageNumbers());
            issue.setGalleryUrl(galleryUrl);
        }

        return issue;
    }
}
