/*
 * Builds issue models from archived issues for the shared presenter base. Each archived issue is
 * wrapped in an IssueModel and then passed through the injected enricher. The list count is the
 * plain list size.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlSource;

import java.util.List;

public class IssueActionCallbacks extends IssueListPresenter<List<PPArchivedIssue>, PPArchivedIssue, IssueModel> {

    /**
     * Applied to every model built by createIssueModel; the model it returns is what callers
     * receive.
     */
    private final IssueModelEnricher issueModelEnricher;

    public IssueActionCallbacks(AppConfiguration configuration, CoverUrlSource coverUrlSource,
                                IssueStateUpdater issueStateUpdater, TransactionCache transactionCache,
                                IssueModelEnricher issueModelEnricher) {

        super(configuration, coverUrlSource, issueStateUpdater, transactionCache);
        this.issueModelEnricher = issueModelEnricher;
    }

    @Override
    public IssueModel createIssueModel(String publicationId, List<PPArchivedIssue> archivedIssues, PPArchivedIssue dataType) {
        IssueModel issue = new IssueModel(dataType);
        // The enricher's return value is used, not the original object.
        return issueModelEnricher.enrich(issue);
    }

    @Override
    PPArchivedIssue getIssueAt(List<PPArchivedIssue> ppArchivedIssues, int i) {
        // Returns null for every index.
        return null;
    }

    @Override
    int countIssues(List<PPArchivedIssue> ppArchivedIssues) {
        return ppArchivedIssues.size();
    }
}
