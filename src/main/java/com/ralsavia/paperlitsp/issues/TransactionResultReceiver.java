/*
 * Handles billing result broadcasts by recomputing the purchase-based states of every issue the
 * listener supplies. The listener serves both as the source of those issues and as the receiver of
 * the issues whose contents or state changed. It is not called when nothing changed.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.IssueModel;

import java.util.Collection;
import java.util.List;

public final class TransactionResultReceiver extends PurchaseReceiverBase {
	private final ChangedIssuesListener listener;

	public static interface ChangedIssuesListener extends IssuesSource {
		void onIssuesChanged(List<IssueModel> changedIssues);
	}

	public TransactionResultReceiver(ChangedIssuesListener updateInterface,
                                     AppConfiguration configuration,
                                     TransactionCache purchasedTransactions) {
		super(updateInterface, configuration, purchasedTransactions);
		listener = updateInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without this boolean extra, or with it set to false, trigger no recomputation.
		if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
			return;
		}

		// buildUpdater changes the listener's own issue models in place, so the changed list holds
		// those same objects.
		PurchaseIssueUpdater updater = buildUpdater();
		List<IssueModel> changedIssues = updater.getChangedIssues();
		if (!((Collection<? extends IssueModel>) changedIssues).isEmpty()) {
			listener.onIssuesChanged(changedIssues);
		}
	}
}
