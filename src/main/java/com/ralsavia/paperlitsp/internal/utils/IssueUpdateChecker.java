/*
 * Checks in the background whether the issue a screen shows has newer metadata on the server than
 * its archived record, and hands an updated issue to the screen if so. onIssueAction records the
 * host, the issue and a private SharedPreferences file of refused updates. onStart then, unless a
 * check is already running, fetches the archived issue list off the main thread through the
 * IssueRepository. The listener finds the current issue, builds a candidate from the variant
 * chosen with the purchased ids, and compares its parsed date with the archived record's
 * modification date. A newer candidate goes through the main runner to the host unless its
 * thumbnail URL matches the refused entry, and onStop clears the per-screen state.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.IssueVariantSelector;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.issues.IssuePurchaseResolver;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.UtcDateFormat;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ActivityDataListener;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.billing.services.TransactionCache;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class IssueUpdateChecker implements IssueActionListener {

    private final IssueRepository dpm;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainExecutor;
    private final ImageLoader imageCache;
    private final CoverUrlSource coverSource;
    /**
     * Lock so that onStart starts at most one fetch at a time. It is set in onStart and cleared by
     * the early return in fetchPublicationList and by both listener callbacks.
     */
    private boolean checkInProgress = false;
    private AppConfiguration configuration;

    // assigned by IssueUpdateCheckerInjector
    ResourceCache loader;
    /**
     * Built once in the constructor from the transaction cache's list. getPurchasedIds searches it
     * for the current issue's transaction.
     */
    private PurchasedTransactionList purchases;

    /**
     * Per-screen state, set by onIssueAction and nulled by onStop. fetchPublicationList and
     * checkRefusedUpdate both stop early when host is null, so work that finishes after onStop is
     * dropped.
     */
    private ActivityDataListener host;
    private PPIssue issue;
    private SharedPreferences refusedUpdatesPrefs;

    private UtcDateFormat dateParser = new UtcDateFormat();
    /**
     * Created at construction from the application's display metrics and display type. It picks
     * both the variant matching the purchased ids and the default variant whose cover is applied.
     */
    private com.ralsavia.paperlitcore.domain.IssueVariantSelector variantResolver = new IssueVariantSelector(
            PPApplication.getInstance().getDisplayMetrics(), PPApplication.getDisplayType());

    private IssueRepository.ArchivedIssueListener archiveListener = new IssueRepository.ArchivedIssueListener() {

        /**
         * Callback method invoked when the list of archived issues has been
         * fetched.
         *
         * @param requestID the request id the listener registered
         * @param issueList the list of all available issues of the publication
         * @param archived  the list of all archived issues
         */
        @Override
        public void onArchivedIssues(String requestID, IssueList issueList,
                List<com.ralsavia.reader.model.PPArchivedIssue> archived) {
            // issue is null if onStop ran while the fetch was pending. A null or empty list, or a
            // gallery id that is not in the list, ends the check with no update.
            if (issue != null && issueList != null && issueList.getIssueCount() != 0) {
                Issue currentIssue = issueList.findIssue(issue.getGalleryId());
                if (currentIssue != null) {
                    handleArchiveList(currentIssue, archived);
                }
            }

            // always release the action lock at the end of the processing
            checkInProgress = false;
        }

        /**
         * Callback method invoked when fetching the archived issues failed.
         *
         * @param errorMessage the describing error message
         */
        @Override
        public void onError(ErrorMessageSource errorMessage) {
            checkInProgress = false;
        }

    };

    public IssueUpdateChecker(IssueRepository dpm, TaskExecutor backgroundExecutor, TaskRunner mainExecutor,
            AppConfiguration configuration, ImageLoader imageCache, CoverUrlSource coverSource,
            TransactionCache transactionCache) {
        this.dpm = dpm;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
        this.imageCache = imageCache;
        this.coverSource = coverSource;
        this.configuration = configuration;
        this.purchases = new PurchasedTransactionList(transactionCache.getTransactions());
    }

    @Override
    public void onIssueAction(ActivityDataListener host, PPIssue issue, Context context) {
        this.host = host;
        this.issue = issue;
        // checkRefusedUpdate reads entries from this file under a "publicationId/galleryId" key
        // and compares each value with a candidate's thumbnail URL.
        this.refusedUpdatesPrefs = host.getActivity().getSharedPreferences("SPIssueUpdateChecker.refusedUpdates",
                Context.MODE_PRIVATE);
    }

    @Override
    public void onStop() {
        this.host = null;
        this.issue = null;
        this.refusedUpdatesPrefs = null;
    }

    @Override
    public void onStart() {
        // A call made while a fetch is pending is dropped, not queued, so a second onStart before
        // the callback arrives triggers nothing.
        if (!checkInProgress) {
            checkInProgress = true;
            backgroundExecutor.execute(() -> fetchPublicationList());
        }
    }

    private void scheduleIssueCheck(final PPIssue existingIssue) {
        // Runs the refused-update check and the host callback on mainExecutor rather than on the
        // thread that delivered the archive list.
        mainExecutor.enqueue(() -> checkIssueAsync(existingIssue));
    }

    private void checkIssueAsync(PPIssue existingIssue) {
        checkRefusedUpdate(existingIssue);
    }

    private void fetchPublicationList() {
        if (host == null || issue == null || dpm == null) {
            checkInProgress = false;
            return;
        }

        dpm.fetchArchivedIssues(issue.getPublicationId(), issue.getGalleryId(),
                archiveListener);
    }

    private void checkRefusedUpdate(PPIssue existingIssue) {
        if (host == null) {
            return;
        }

        // Example: publication id P and gallery id G give the key "P/G".
        String issueID = issue.getPublicationId() + "/" + issue.getGalleryId();

        // does "nothing" if thumbnail didn't change for refused issue
        if (!StringUtils.isEqual(existingIssue.getThumbnailUrl(), refusedUpdatesPrefs.getString(issueID, null))) {
            // Skipped when the value stored under this key equals the candidate's thumbnail URL
            // according to StringUtils.isEqual. Otherwise the candidate goes to host.storeIssue
            // with an empty second argument.
            host.storeIssue(issueID, "", refusedUpdatesPrefs, existingIssue);
        }
    }

    private void handleArchiveList(Issue currentIssue,
            List<com.ralsavia.reader.model.PPArchivedIssue> archived) {
        Assertions.assertNotNull(issue);

        // A null candidate means no variant with a non-empty status was selected, and the check
        // ends here.
        PPIssue updateCandidate = buildIssueForUpdate(currentIssue);
        if (updateCandidate != null) {
            // Only a strictly newer candidate gets the default variant's cover applied and is
            // scheduled.
            if (isNewerThanArchived(updateCandidate, archived)) {
                IssueVariant variant = variantResolver.selectDefaultVariant(currentIssue.getVariants());
                updateCandidate.applyVariantWithCover(coverSource, variant);
                scheduleIssueCheck(updateCandidate);
            } else if (isSameIssue(updateCandidate)) {
                // issue is already up-to-date in library
            }
        }
    }

    private PPIssue buildIssueForUpdate(Issue currentIssue) {
        // set purchased ids
        int[] purchasedIds = getPurchasedIds();

        // purchasedIds may be null when no transaction matches. It is passed as is to the variant
        // selector and to setPageOrder.
        IssueVariant variant = findVariant(currentIssue, purchasedIds);
        if (variant != null && !StringUtils.isEmpty(variant.getStatus())) {
            PPIssue updateCandidate = new PPIssue(issue);

            // set purchased ids
            updateCandidate.setPageOrder(purchasedIds);

            // update properties
            updateCandidate.applyVariant(variant);

            return updateCandidate;
        }

        return null;
    }

    private IssueVariant findVariant(Issue currentIssue, int[] purchasedIds) {
        // Returns null when either issue is missing, which makes buildIssueForUpdate return null.
        return (issue == null || currentIssue == null) ? null : variantResolver.selectVariant(issue.getSaleStatus(),
                issue.isFeatured(), currentIssue.isNotForSale(), currentIssue.getVariants(), purchasedIds);
    }

    private int[] getPurchasedIds() {
        IssuePurchaseResolver purchaseResolver = new IssuePurchaseResolver(purchases);
        PurchasedTransaction transaction = purchaseResolver.findTransaction(new IssueModel(issue));
        // Null when the resolver finds no transaction for this issue; otherwise that transaction's
        // tag ids.
        return (transaction != null) ? transaction.getTagIds() : null;
    }

    private boolean isSameIssue(PPIssue updateCandidate) {
        // Compares cover URLs ignoring case, so two URLs that differ only in letter case count as
        // the same issue.
        return updateCandidate.getCoverUrl().equalsIgnoreCase(issue.getCoverUrl());
    }

    private boolean isNewerThanArchived(PPIssue updateCandidate,
            List<com.ralsavia.reader.model.PPArchivedIssue> archived) {
        boolean newerIssue = false;

        try {
            // The candidate's getThumbnailUrl() value and the archived record's modification value
            // are both parsed with the UTC parser. Any exception is logged and leaves the result
            // false, including a parse failure or a null record from findArchivedIssue.
            Date metaDataDate = dateParser.parse(updateCandidate.getThumbnailUrl());
            com.ralsavia.reader.model.PPArchivedIssue dbIssue = findArchivedIssue(archived);
            Date dbDate = dateParser.parse(dbIssue.getMetadataModifiedOn());

            // after() is strict: equal instants give false, so an unchanged timestamp never
            // triggers an update.
            newerIssue = metaDataDate.after(dbDate);
        } catch (Exception e) {
            Logger.warn("Parse exception when checking for issue onPublicationListUpdateRequired: " + e.getMessage());
        }

        return newerIssue;
    }

    private com.ralsavia.reader.model.PPArchivedIssue findArchivedIssue(
            List<com.ralsavia.reader.model.PPArchivedIssue> archived) {
        com.ralsavia.reader.model.PPArchivedIssue dbIssue = null;

        // Linear scan that returns the first archived entry whose issue id equals the current
        // gallery id, or null if none matches.
        for (Iterator<com.ralsavia.reader.model.PPArchivedIssue> iterator = archived.iterator(); iterator
                .hasNext();) {
            com.ralsavia.reader.model.PPArchivedIssue archivedIssue = iterator.next();
            if (archivedIssue.getIssueId().equals(issue.getGalleryId())) {
                dbIssue = archivedIssue;
                break;
            }
        }
        return dbIssue;
    }

    /**
     * Readiness events play no part in update detection, which starts only from onStart.
     */
    @Override
    public void onIssueReady(PPIssue issue) {
        // ignore issue update
    }

}
