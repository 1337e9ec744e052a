/*
 * Maps entries of an IssueList into IssueModel objects. When a matching archived copy exists, it
 * is merged into the model. A single PPIssue can also be converted directly through toIssueModel.
 * The base class drives iteration and then applies purchase state and variant selection.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlSource;

import java.util.List;

public class IssueFetcher extends IssueListPresenter<IssueList, Issue, IssueModel> {

    public IssueFetcher(AppConfiguration configuration,
                        CoverUrlSource coverUrlSource,
                        IssueStateUpdater issueStateUpdater,
                        TransactionCache transactionCache) {

        super(configuration, coverUrlSource, issueStateUpdater, transactionCache);
    }

    /**
     * Skips createIssueModel and archive lookup, but still applies purchase state and variants, as
     * buildIssue does.
     */
    public IssueModel toIssueModel(PPIssue ppIssue) {
        IssueModel issue = new IssueModel(ppIssue);
        applyPurchaseAndVariants(issue);

        return issue;
    }

    @Override
    public IssueModel createIssueModel(String publicationId, List<PPArchivedIssue> archivedIssues, Issue dataType) {
        IssueModel issuesModel;
        // The lookup uses the issue's own publication id, while the model constructors below
        // receive the publicationId parameter.
        PPArchivedIssue archivedIssue = findArchivedIssue(dataType.getIssueId(), dataType.getPublicationId(),
                archivedIssues);
        // A non-preview archived issue found here selects the three-argument constructor, which
        // combines archive data with the live issue.
        if (archivedIssue != null) {
            issuesModel = new IssueModel(archivedIssue, dataType, publicationId);
        } else {
            issuesModel = new IssueModel(dataType, publicationId);
        }

        return issuesModel;
    }

    @Override
    Issue getIssueAt(IssueList issueList, int index) {
        // Index runs from 0 to countIssues minus one, as driven by buildIssues.
        return issueList.getIssue(index);
    }

    @Override
    int countIssues(IssueList issueList) {
        return issueList.getIssueCount();
    }
}
