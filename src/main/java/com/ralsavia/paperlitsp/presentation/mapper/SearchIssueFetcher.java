/*
 * Maps search results from a purchase list into SearchIssueModel objects. Each result becomes an
 * IssueModel for the given publication, wrapped with the result's found value. Archived issues are
 * not consulted. Count and item access both read the same getPurchases() list, so they stay
 * consistent.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchaseList;
import com.ralsavia.paperlitcore.domain.SearchResult;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlSource;

import java.util.List;

public class SearchIssueFetcher extends IssueListPresenter<PurchaseList, SearchResult, SearchIssueModel> {

    public SearchIssueFetcher(AppConfiguration configuration,
                              CoverUrlSource coverUrlSource,
                              IssueStateUpdater issueStateUpdater,
                              TransactionCache transactionCache) {

        super(configuration, coverUrlSource, issueStateUpdater, transactionCache);
    }

    @Override
    public SearchIssueModel createIssueModel(String publicationId, List<PPArchivedIssue> archivedIssues, SearchResult dataType) {
        // No archive lookup here, so archived data never reaches search models.
        IssueModel issue = new IssueModel(dataType, publicationId);

        // The wrapper is what goes through purchase and variant handling in the base class.
        return new SearchIssueModel(issue, dataType.getResultFound());
    }

    @Override
    SearchResult getIssueAt(PurchaseList purchaseList, int i) {
        // Index comes from the buildIssues loop and stays below the list size returned by
        // countIssues.
        return purchaseList.getPurchases().get(i);
    }

    @Override
    int countIssues(PurchaseList purchaseList) {
        return purchaseList.getPurchases().size();
    }
}
