/*
 * Shared pipeline that turns a source list or a single source item into issue models. Subclasses
 * say how to count items, fetch an item by index and build the bare model. The base then applies
 * purchase state and chooses display variants for each model. Display metrics and display type are
 * read once from the application singleton in the constructor and reused for every model.
 * Transactions are read from the cache each time a model is finished.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import android.util.DisplayMetrics;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.IssueVariantSelector;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.IssueCallback;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CoverUrlSource;

import java.util.ArrayList;
import java.util.List;

public abstract class IssueListPresenter<IssuesListDataType, IssueDataType, IssueModelType extends IssueModel> {

    private CoverUrlSource coverUrlSource;
    private AppConfiguration configuration;
    private IssueStateUpdater issueStateUpdater;

    private PPApplication.DisplayType displayType;
    private DisplayMetrics displayMetrics;

    private TransactionCache transactionCache;

    public IssueListPresenter(AppConfiguration configuration, CoverUrlSource coverUrlSource,
                              IssueStateUpdater issueStateUpdater, TransactionCache transactionCache) {
        this.configuration = configuration;
        this.coverUrlSource = coverUrlSource;
        this.issueStateUpdater = issueStateUpdater;
        // Captured once here, so later display changes are not seen by this instance.
        this.displayMetrics = PPApplication.getInstance().getDisplayMetrics();
        this.displayType = PPApplication.getDisplayType();
        this.transactionCache = transactionCache;
    }

    /**
     * Single-item path; same steps as one iteration of buildIssues.
     */
    public IssueModelType buildIssue(String publicationId, IssueDataType issueDataType, List<PPArchivedIssue> archivedIssues) {
        return createIssue(publicationId, issueDataType, archivedIssues);
    }

    /**
     * Models come out in the same order as source indices. The list is pre-sized to the count, and
     * a zero count returns an empty list.
     */
    public List<IssueModelType> buildIssues(String publicationId, IssuesListDataType issuesListDataType, List<PPArchivedIssue> archivedIssues) {
        int size = countIssues(issuesListDataType);
        List<IssueModelType> models = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            IssueDataType dataType = getIssueAt(issuesListDataType, i);
            IssueModelType issueModel = createIssue(publicationId, dataType, archivedIssues);

            models.add(issueModel);
        }

        return models;
    }

    /**
     * Bare model first, then purchase state and variants; applyPurchaseAndVariants relies on a
     * built model.
     */
    private IssueModelType createIssue(String publicationId, IssueDataType issueDataType, List<PPArchivedIssue> archivedIssues) {
        IssueModelType model = createIssueModel(publicationId, archivedIssues, issueDataType);
        applyPurchaseAndVariants(model);

        return model;
    }

    /**
     * Purchase handling runs before variant selection, so anything onIssue sets on the issue is
     * visible when selectVariant reads state, offline, free flags, variants and page numbers.
     */
    void applyPurchaseAndVariants(IssueModelType issue) {
        IssueCallback callback = selectUpdater(transactionCache.getTransactions());

        callback.onIssue(issue);

        // A new selector is created for each issue, using the display values captured at
        // construction.
        IssueVariantSelector selector = new IssueVariantSelector(displayMetrics, displayType);
        IssueVariant selectedVariant = selector.selectVariant(issue.getState(), issue.isOffline(),
                issue.isFree(), issue.getVariants(), issue.getPageNumbers());

        // The default variant depends only on the variant list, not on the issue's state.
        IssueVariant defaultVariant = selector.selectDefaultVariant(issue.getVariants());

        // Both the selected and the default variant go to the model together with the cover URL
        // source.
        issue.applyVariants(coverUrlSource, selectedVariant, defaultVariant);
    }

    /**
     * If billing is enabled, the shared injected updater is used. Otherwise a new
     * PurchaseIssueUpdater is built on each call from the given transactions.
     */
    private IssueCallback selectUpdater(List<PurchasedTransaction> transactions) {
        if (configuration.isBillingEnabled()) {
            return issueStateUpdater;
        }

        return new PurchaseIssueUpdater(configuration, new PurchasedTransactionList(transactions));
    }

    /**
     * Returns the first archived issue that is not a preview and matches both ids. It returns null
     * for a null or empty list, or when nothing matches.
     */
    PPArchivedIssue findArchivedIssue(String issueId, String publicationId, List<PPArchivedIssue> archivedIssues) {
        if (archivedIssues != null && archivedIssues.size() > 0) {
            for (PPArchivedIssue ai : archivedIssues) {
                if (!ai.isPreview() && StringUtils.isEqual(ai.getIssueId(), issueId) &&
                        StringUtils.isEqual(ai.getPublicationId(), publicationId)) {
                    return ai;
                }
            }
        }
        return null;
    }

    /**
     * Builds the bare model for one source item; purchase state and variants are applied
     * afterwards by the base.
     */
    public abstract IssueModelType createIssueModel(String publicationId, List<PPArchivedIssue> archivedIssues, IssueDataType issueDataType);
    /**
     * Must return an item for every index from 0 to countIssues minus one.
     */
    abstract IssueDataType getIssueAt(IssuesListDataType list, int i);
    /**
     * Sets how many times buildIssues calls getIssueAt.
     */
    abstract int countIssues(IssuesListDataType list);
}
