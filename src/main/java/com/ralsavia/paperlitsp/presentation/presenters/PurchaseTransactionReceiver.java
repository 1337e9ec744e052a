/*
 * Handles local purchase-completed broadcasts. It finds the purchased issue through an
 * IssueLookup, re-evaluates its status with PurchaseIssueUpdater against the cached transactions,
 * and hands it back to the lookup if it is now downloadable. The intent carries the publication
 * id, issue id and product id.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTransactionReceiver extends BroadcastReceiver {

    private final IssueLookup issueLookup;
    private final AppConfiguration configuration;
    private final TransactionCache billingService;

    public PurchaseTransactionReceiver(IssueLookup issueLookup,
                                       AppConfiguration configuration,
                                       TransactionCache billingService) {
        this.issueLookup = issueLookup;
        this.configuration = configuration;
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issueModel = parseIssueFromIntent(intent);
        if(issueModel != null) {
            // The returned issue is already DOWNLOADABLE. The current application activity is
            // passed as the host.
            issueModel.setState(IssueStatus.DOWNLOADABLE);
            issueLookup.handleDownloadable(PPApplication.getCurrentActivity(), issueModel);
        }
    }

    private IssueModel parseIssueFromIntent(Intent intent) {
        String publicationId = intent.getStringExtra("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId");
        String issueId = intent.getStringExtra("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId");
        // A missing product id defaults to 0, and that value is then written as the issue's
        // number.
        int productId = intent.getIntExtra("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", 0);
        // Both ids are required. If either is missing, no transactions are read and the broadcast
        // is ignored.
        if (publicationId != null && issueId != null) {
            return grantPurchasedIssue(publicationId, issueId, productId, billingService.getTransactions());
        }
        return null;
    }

    private IssueModel grantPurchasedIssue(String publicationId,
                                           String issueId,
                                           int productId,
                                           List<PurchasedTransaction> transactions
    ) {
        IssueModel issue = issueLookup.findIssue(publicationId, issueId);
        // matchesIds is checked again here, since this class cannot see how the lookup matched the
        // issue.
        if (issue != null && issue.matchesIds(publicationId, issueId)) {
            List<IssueModel> issuesList = new ArrayList<>(1);
            issue.setNumber(productId);
            issuesList.add(issue);
            // The updater gets a one-element list, an empty second list and the wrapped
            // transactions, and may change the issue's state, which is checked next.
            new PurchaseIssueUpdater(this.configuration, new PurchasedTransactionList(transactions)).updateIssues(issuesList, new ArrayList());
            // Only an issue the updater left DOWNLOADABLE is returned; in every other case the
            // broadcast has no effect.
            if (issue.getState().equals(IssueStatus.DOWNLOADABLE)) {
                return issue;
            }
        }
        return null;
    }

    /**
     * IssuePresenter implements this: findIssue locates the purchased issue, and
     * handleDownloadable opens it.
     */
    public interface IssueLookup {
        IssueModel findIssue(String publicationId, String issueId);
        void handleDownloadable(FragmentActivity activity, IssueModel model);
    }
}
