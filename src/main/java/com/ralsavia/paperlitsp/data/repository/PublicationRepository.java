/*
 * Fronts the issue repository interface by handing each call to one of three helpers built from
 * one API client: a publication cache, an issue list cache that also reads the issue archive, and
 * a subscription data source. Every issue request first reads the current publication list from
 * the publication cache and passes it to the issue cache. The issue cache needs that list to find
 * the publication's name and archive ids; when it is null, the issue cache fetches nothing further
 * or stops before notifying. refresh clears all three helpers, while cancelDownloads only
 * invalidates the issue cache.
 */
package com.ralsavia.paperlitsp.data.repository;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.callbacks.VariantsCallback;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.data.repository.issues.IssueListCache;
import com.ralsavia.paperlitsp.issue.load.PublicationCache;
import com.ralsavia.paperlitsp.subscription.load.SPDataRepository;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.util.logging.Logger;

public class PublicationRepository implements IssueRepository {

    private final IssueListCache issueListCache;
    private final PublicationCache publicationListProvider;
    private final SPDataRepository subscriptionListProvider;

    /**
     * The API client is shared by all three helpers; only the issue cache receives the archive,
     * which it reads on every load to attach archived issues to the results.
     */
    public PublicationRepository(RalsaviaApi api, IssueArchive issuesArchive) {
        issueListCache = new IssueListCache(api, issuesArchive);
        publicationListProvider = new PublicationCache(api);
        subscriptionListProvider = new SPDataRepository(api);
    }

    @Override
    public void addListener(IssueRepository.IssueCallback callback) {
        Logger.debug("SPDataRepository.getPublicationListAsync()");
        // Registering starts the publication cache with the callback; getPublications then returns
        // whatever that cache currently holds, which is what the issue methods below pass on.
        publicationListProvider.start(callback);
    }

    @Override
    public PublicationList getPublications() {
        Logger.debug("SPDataRepository.PublicationList getPublicationListSync()");
        return publicationListProvider.getPublicationList();
    }

    @Override
    public void fetchMoreIssues(String publicationId, String nextPageUrl, IssueRepository.IssueListCallback callback) {
        Logger.debug("SPDataRepository.loadMoreIssueList()");
        // The publication list is read at call time, so a page request made before publications
        // have loaded reaches the issue cache with whatever the provider holds then.
        PublicationList list = publicationListProvider.getPublicationList();
        issueListCache.loadMoreIssueList(publicationId, list, nextPageUrl,  callback);
    }

    @Override
    public void fetchIssues(String publicationId, IssueRepository.IssueListCallback callback) {
        Logger.debug("SPDataRepository.loadFirstIssuesListAsync()");
        PublicationList list = publicationListProvider.getPublicationList();
        issueListCache.loadFirstIssues(publicationId, list, callback);
    }

    @Override
    public IssueList getIssues(String publicationId) {
        Logger.debug("SPDataRepository.IssueList getIssueListSync()");
        return issueListCache.getIssueList(publicationId);
    }

    @Override
    public void fetchSubscriptions(VariantsCallback callback) {
        Logger.debug("SPDataRepository.getSubscriptionList()");
        subscriptionListProvider.fetchSubscriptions(callback);
    }

    @Override
    public void fetchArchivedIssues(String publicationId, String issueId, IssueRepository.ArchivedIssueListener issuesCallback) {
        Logger.debug("SPDataRepository.getIssue()");
        PublicationList list = publicationListProvider.getPublicationList();
        issueListCache.loadIssueList(publicationId, issueId, list, issuesCallback);
    }

    @Override
    public void refresh() {
        Logger.debug("SPDataRepository.purge()");
        // Unlike cancelDownloads, this also sets the issue cache's archived issues to null, so
        // cached first pages cannot be served until an archive loads again.
        publicationListProvider.clear();
        issueListCache.purge();
        subscriptionListProvider.clear();
    }

    @Override
    public void cancelDownloads() {
        Logger.debug("SPDataRepository.invalidateIssuesCache()");
        // Only the issue cache is touched: its lists are dropped and its later fetches use the
        // uncached API calls, while publications and subscriptions stay as they are.
        issueListCache.invalidate();
    }
}
