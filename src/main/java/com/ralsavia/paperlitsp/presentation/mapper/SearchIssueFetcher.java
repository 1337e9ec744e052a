package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.SearchResult;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlSource;

import java.util.List;

public class SearchIssueFetcher extends IssueListPresenter<SearchResultList, SearchResult, SearchIssueModel> {

    public SearchIssueFetcher(AppConfiguration configuration,
                              CoverUrlSource coverUrlSource,
                              IssueStateUpdater issueStateUpdater,
                              TransactionCache transactionCache) {

        super(configuration, coverUrlSource, issueStateUpdater, transactionCache);
    }

    @Override
    public SearchIssueModel createIssueModel(String publicationId, List<PPArchivedIssue> archivedIssues, SearchResult dataType) {
        IssueModel issue = new IssueModel(dataType, publicationId);

        return new SearchIssueModel(issue, dataType.getResultFound());
    }

    @Override
    SearchResult getIssueAt(SearchResultList purchaseList, int i) {
        return purchaseList.getResults().get(i);
    }

    @Override
    int countIssues(SearchResultList purchaseList) {
        return purchaseList.getResults().size();
    }
}
