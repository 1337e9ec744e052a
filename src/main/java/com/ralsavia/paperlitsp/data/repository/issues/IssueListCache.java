/*
 * Keeps an issue list per publication plus the latest archived issue list, and drives loading of
 * issue pages through the API and the issue archive. A load registers its callback under a
 * publication/start-index key and looks up the publication name in the passed publication list. It
 * then fetches a page and waits for the archive to load before it caches or merges the page. Every
 * callback under that key is notified, after which those callbacks are cleared. The first page can
 * also be served from cache as soon as the archive arrives, before the fresh fetch. The cacheValid
 * flag chooses between cached and uncached API calls, and invalidate clears it.
 */
package com.ralsavia.paperlitsp.data.repository.issues;

import android.net.Uri;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveLoadListener;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IssueListCache {

    private final RalsaviaApi api;
    private final IssueArchive issuesArchive;

    /**
     * Callbacks waiting for a page, keyed by publication id and start index, for example "pub1/0"
     * for the first page; each value is a copy-on-write list, so notification loops iterate a
     * snapshot.
     */
    private final ConcurrentHashMap<String, List<IssueRepository.IssueListCallback>> callbacksByKey;
    /**
     * Latest issue list per publication id; later pages are appended into the stored list rather
     * than stored separately.
     */
    private final ConcurrentHashMap<String, IssueList> issueListsByPublication;
    /**
     * Archived issues from the most recent archive load, passed to every callback together with
     * the issue list; purge sets it to null, which blocks cache hits.
     */
    private ArrayList<PPArchivedIssue> archivedIssues;
    /**
     * Starts true and only invalidate changes it; once false, first-page fetches use the uncached
     * API call and page fetches pass true as their flag.
     */
    private boolean cacheValid;

    public IssueListCache(RalsaviaApi api, IssueArchive issuesArchive) {
        this.api = api;
        this.issuesArchive = issuesArchive;
        this.callbacksByKey = new ConcurrentHashMap();
        this.issueListsByPublication = new ConcurrentHashMap();
        this.archivedIssues = new ArrayList<PPArchivedIssue>();
        this.cacheValid = true;
    }

    public final IssueList getIssueList(String publicationId) {
        return issueListsByPublication.get(publicationId);
    }

    /**
     * Does nothing when the id or callback is null. The callback is registered before the name
     * lookup, so if the publication is not in the list it stays under key id/0 until a later load
     * of that page notifies it.
     */
    public final void loadFirstIssues(String publicationId, PublicationList publicationList, IssueRepository.IssueListCallback callback) {
        if ((publicationId != null) && (callback != null)) {
            registerCallback(publicationId, 0, callback);
            String publicationName = findPublicationId(publicationId, publicationList);
            if (publicationName != null) {
                issuesArchive.loadArchive(new ArchiveLoadListener() {

                    @Override
                    public void onArchiveLoaded(Object o) {
                        handleArchive((ArrayList) o);
                    }

                    // The archive result replaces archivedIssues first, because both the cached
                    // reply and the later publish hand it to callbacks. A cached first page is
                    // sent right away and loadIssues then fetches fresh data, so a callback can
                    // receive onIssuesLoaded twice.
                    public final void handleArchive(ArrayList<PPArchivedIssue> list) {
                        archivedIssues = list;
                        returnCachedContent(publicationId, publicationName);
                        loadIssues(publicationId, publicationList, publicationName);
                    }
                }, publicationList != null ? publicationList.getPublicationIds() : null);
            }
        }
    }

    /**
     * Examples: a cached list of 10 issues with start 0 gives true; an empty cached list with
     * start 0 gives true; start 10 with 10 cached issues gives false. It is also false whenever
     * archivedIssues is null.
     */
    private final boolean canServeFromCache(int startIndex, IssueList list) {
        return (list != null &&
                (startIndex < list.getIssueCount() ||
                        (list.getIssueCount() == 0 && startIndex == 0))) &&
                (archivedIssues != null);
    }

    /**
     * Used only with start index 0, so only first-page callbacks are answered; they are not
     * cleared here and remain for the fresh fetch.
     */
    private final void returnCachedContent(String publicationId, String publicationName) {
        IssueList cachedIssueList = issueListsByPublication.get(publicationId);
        if (canServeFromCache(0, cachedIssueList)) {
            Logger.debug("Returning cached content for publication " + publicationId + "; start index: " +
                    0 + " current number of issues: " + cachedIssueList.getIssueCount());
            notifyIssueListLoaded(publicationId, 0, publicationName, cachedIssueList);
        }
    }

    /**
     * Stores the fetched list as the publication's cached list and replaces the archived issues
     * used by later notifications.
     */
    private final void cacheIssueList(String publicationId, IssueList issueList, ArrayList<PPArchivedIssue> archivedIssueList) {
        Logger.debug("Old issue list not present. Initializing");
        issueListsByPublication.put(publicationId, issueList);
        archivedIssues = archivedIssueList;
    }

    /**
     * Example: with 20 issues cached, a page at start 20 holding 10 issues is appended for a total
     * of 30, and callbacks under id/20 receive onIssuesUpdated with just those 10.
     */
    private final void mergeIssueLists(String publicationId, String publicationName, int startIndex, IssueList cachedIssueList, IssueList fetchedIssueList) {
        if (fetchedIssueList.getIssueCount() > 0) {
            Logger.debug("Issues available");
            // A start-index-0 fetch replaces the cached list rather than appending to it, so
            // reloading the first page does not duplicate issues.
            if (startIndex == 0) {
                Logger.debug("Init repository with " + fetchedIssueList.getIssueCount() + " issues");
                notifyIssueListLoaded(publicationId, startIndex, publicationName, fetchedIssueList);
                issueListsByPublication.put(publicationId, fetchedIssueList);
            } else {
                Logger.debug(fetchedIssueList.getIssueCount() + " issues added to repository list");
                cachedIssueList.addIssues(fetchedIssueList);
                notifyIssueListUpdated(publicationId, startIndex, fetchedIssueList, publicationName);
                issueListsByPublication.put(publicationId, cachedIssueList);
            }
        } else {
            Logger.debug("No more issues available");
            // An empty page is reported through notifyEndOfList, which calls onStarted on each
            // waiting callback for that key.
            notifyEndOfList(publicationId, startIndex);
        }
    }

    /**
     * Fetches a single issue on the calling thread, then gives the listener, the publication name
     * and the result to an IssueArchiveCallback, which runs when the archive loads. With no
     * publication list it returns after the fetch without notifying. Any exception goes to the
     * listener wrapped in an ErrorResult.
     */
    public final void loadIssueList(String publicationId, String issueId, PublicationList publicationList, IssueRepository.ArchivedIssueListener issuesCallback) {

        try {

            IssueList issueList = api.fetchPublicationIssue(publicationId, issueId, false);
            Logger.debug("Server returned " + issueList.getIssueCount() + " issues for " + publicationId);
            if (publicationList == null)
                return;

            String publicationName = findPublicationId(publicationId, publicationList);
            issuesArchive.loadArchive((ArchiveLoadListener) new IssueArchiveCallback(issuesCallback, publicationName, issueList), publicationList.getPublicationIds());

        } catch (Exception e) {
            sendError((IssueRepository.UserCallback) issuesCallback, e);
        }
    }

    // Callbacks are grouped per publication and page start index.
    private final List<IssueRepository.IssueListCallback> getCallbacks(String publicationId, int startIndex) {
        // Example: publication "pub1" with start index 20 gives key "pub1/20".
        String key = publicationId + '/' + startIndex;
        List<IssueRepository.IssueListCallback> list = (List) callbacksByKey.get(key);
        // The list is created on first use, so registration, notification and clearing never see
        // null.
        if (list == null) {
            list = (List) (new CopyOnWriteArrayList());
            callbacksByKey.put(key, list);
        }
        return list;
    }

    private final void registerCallback(String publicationId, int startIndex, IssueRepository.IssueListCallback callback) {
        List callbacks = getCallbacks(publicationId, startIndex);
        // A callback already registered under this key (compared by equals) is not added again, so
        // a repeated request is notified once.
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /**
     * Each waiting callback for the key receives the exception wrapped in an ErrorResult by
     * sendError; callers clear the key's callbacks afterwards.
     */
    private final void notifyError(String publicationId, int startIndex, Exception exception) {
        Iterator iterator = getCallbacks(publicationId, startIndex).iterator();

        while (iterator.hasNext()) {
            IssueRepository.IssueListCallback callback = (IssueRepository.IssueListCallback) iterator.next();
            sendError((IssueRepository.UserCallback) callback, exception);
        }
    }

    private final void notifyEndOfList(String publicationId, int startIndex) {
        Iterator iterator = getCallbacks(publicationId, startIndex).iterator();

        while (iterator.hasNext()) {
            IssueRepository.IssueListCallback callback = (IssueRepository.IssueListCallback) iterator.next();
            callback.onStarted();
        }
    }

    /**
     * Passes only the newly fetched page, not the merged list, together with the current archived
     * issues.
     */
    private final void notifyIssueListUpdated(String publicationId, int startIndex, IssueList issueList, String publicationName) {
        Iterator iterator = getCallbacks(publicationId, startIndex).iterator();

        while (iterator.hasNext()) {
            IssueRepository.IssueListCallback callback = (IssueRepository.IssueListCallback) iterator.next();
            callback.onIssuesUpdated(publicationName, issueList, archivedIssues);
        }
    }

    /**
     * Called after every publish and every failed fetch, so a callback is notified for one load
     * and must be registered again for the next.
     */
    private final void clearCallbacks(String publicationId, int startIndex) {
        getCallbacks(publicationId, startIndex).clear();
    }

    /**
     * Receives the full list to display, whether it came from the cache or from a fresh fetch.
     */
    private final void notifyIssueListLoaded(String publicationId, int startIndex, String publicationName, IssueList issueList) {
        Iterator iterator = getCallbacks(publicationId, startIndex).iterator();

        while (iterator.hasNext()) {
            IssueRepository.IssueListCallback callback = (IssueRepository.IssueListCallback) iterator.next();
            callback.onIssuesLoaded(publicationName, issueList, archivedIssues);
        }
    }

    /**
     * Returns the name of the publication whose id matches, or null when the list is null or the
     * id is absent; a null result makes the load methods stop after registering the callback.
     */
    private final String findPublicationId(String publicationId, PublicationList publicationList) {
        String result = null;

        if (publicationList == null) {
            return null;
        }

        int publicationIndex = publicationList.indexOfPublication(publicationId);
        if (publicationIndex != -1) {
            Publication currentPublication = publicationList.getPublication(publicationIndex);
            result = currentPublication.getPublicationName();
        }
        return result;
    }

    private final void sendError(IssueRepository.UserCallback callback, Exception exception) {
        callback.onError((ErrorMessageSource) (new ErrorResult(exception)));
    }

    /**
     * Runs inside the archive listener for the first page. Both failure types notify the id/0
     * callbacks and then clear them, so a failed load ends their wait.
     */
    private final void loadIssues(String publicationId, PublicationList publicationList, String publicationName) {

        try {
            IssueList issueList;
            if (cacheValid) {
                issueList = api.fetchPublicationIssues(publicationId);
            } else {
                issueList = api.fetchPublicationIssuesUncached(publicationId);
            }

            publishIssueList(publicationList, publicationId, 0, publicationName, issueList);
        } catch (IOException e) {
            notifyError(publicationId, 0, (Exception) e);
            clearCallbacks(publicationId, 0);
        } catch (ApiException e) {
            notifyError(publicationId, 0, (Exception) e);
            clearCallbacks(publicationId, 0);
        }
    }

    // fetchMoreIssues
    public final void loadMoreIssueList(String publicationId, PublicationList publicationList, String nextPageUrl,IssueRepository.IssueListCallback callback) {
        // Proceeds only when the id, the URL and the callback are all non-null.
        if ((publicationId != null) && (nextPageUrl != null) && (callback != null)) {
            // The start index parsed from the URL keys the callbacks, so callbacks for different
            // pages of one publication are notified separately.
            int startIndex = parseStartIndex(nextPageUrl);
            registerCallback(publicationId, startIndex, callback);
            String publicationName = findPublicationId(publicationId, publicationList);
            if (publicationName != null) {
                try {
                    // The second argument is true once invalidate has run.
                    IssueList issueList = api.fetchIssuesPage(nextPageUrl, !cacheValid);
                    publishIssueList(publicationList, publicationId, startIndex, publicationName, issueList);
                } catch (IOException e) {
                    notifyError(publicationId, startIndex, (Exception) e);
                    clearCallbacks(publicationId, startIndex);
                } catch (ApiException e) {
                    notifyError(publicationId, startIndex, (Exception) e);
                    clearCallbacks(publicationId, startIndex);
                }
            }
        }
    }

    private final void publishIssueList(PublicationList publicationList, String publicationId, int startIndex, String publicationName, IssueList issueList) {
        // Without a publication list nothing is cached or notified, and the callbacks stay
        // registered.
        if (publicationList == null) {
            return;
        }

        this.issuesArchive.loadArchive((ArchiveLoadListener) (new ArchiveLoadListener() {
            @Override
            public void onArchiveLoaded(Object o) {
                handleArchive((ArrayList) o);
            }

            public final void handleArchive(ArrayList<PPArchivedIssue> archivedIssueList) {
                archivedIssues = archivedIssueList;
                IssueList cachedIssueList = (IssueList) issueListsByPublication.get(publicationId);
                // When nothing is cached for the publication, the page becomes the cached list and
                // is reported as loaded, even for a start index above 0.
                if (IssueList.isEmpty(cachedIssueList)) {
                    cacheIssueList(publicationId, issueList, archivedIssueList);
                    notifyIssueListLoaded(publicationId, startIndex, publicationName, issueList);
                } else {
                    mergeIssueLists(publicationId, publicationName, startIndex, cachedIssueList, issueList);
                }

                // Clearing after notifying means each registered callback hears once per completed
                // load of its page.
                clearCallbacks(publicationId, startIndex);
            }
        }), publicationList.getPublicationIds());
    }

    /**
     * For example, a URL ending in ?startIndex=20 gives 20.
     */
    private final int parseStartIndex(String nextPageUrl) {
        Uri parsedUrl = Uri.parse(nextPageUrl);
        String startIndexParameter = parsedUrl.getQueryParameter("startIndex");
        Integer startIndex = Integer.valueOf(startIndexParameter);
        return startIndex;
    }

    /**
     * Drops every cached list and sets archivedIssues to null, so canServeFromCache fails until
     * the next archive load assigns it; cacheValid is left unchanged.
     */
    public final void purge() {
        issueListsByPublication.clear();
        archivedIssues = (ArrayList) null;
    }

    /**
     * Unlike purge, this keeps the archived issues but sets cacheValid to false, so later fetches
     * bypass the API cache; no method in this class sets it back to true.
     */
    public final void invalidate() {
        cacheValid = false;
        issueListsByPublication.clear();

    }
}
