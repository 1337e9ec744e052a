/*
 * Writes the billingService and issueStateUpdater fields of a CoverFlowIssueAdapter, which are
 * package-visible and not set by its constructor. removeDeletedIssues needs billingService set
 * before it runs.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;

/**
 * Utility class for injecting fields for {@link CoverFlowIssueAdapter}.
 */
public final class CoverFlowAdapterInjector {

    public static void setBillingService(CoverFlowIssueAdapter fragment, TransactionCache billingService) {
        fragment.billingService = billingService;
    }

    public static void setIssueStateUpdater(CoverFlowIssueAdapter fragment, IssueStateUpdater issueStateUpdater) {
        fragment.issueStateUpdater = issueStateUpdater;
    }

}
