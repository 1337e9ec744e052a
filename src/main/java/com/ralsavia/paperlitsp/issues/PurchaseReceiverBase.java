/*
 * Base for broadcast receivers that recompute issue states from cached purchased transactions. A
 * subclass calls buildUpdater, which collects the issues currently marked ARCHIVED from the
 * IssuesSource. It then runs a new PurchaseIssueUpdater over every issue from that source,
 * changing those models in place, and returns the updater so its changed issues can be read. Each
 * build wraps the cache's current transactions in a new PurchasedTransactionList.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class PurchaseReceiverBase extends BroadcastReceiver {

	public static interface IssuesSource {
		List<IssueModel> getAllIssues();
	}

	private final IssuesSource issuesSource;
	private final AppConfiguration configuration;
	private final TransactionCache purchasedTransactions;

	public PurchaseReceiverBase(PurchaseReceiverBase.IssuesSource issuesChangesInterface,
                                AppConfiguration configuration,
                                TransactionCache purchasedTransactions) {
        super();
		this.issuesSource = issuesChangesInterface;
		this.configuration = configuration;
		this.purchasedTransactions = purchasedTransactions;
	}

	protected final List<IssueModel> getArchivedIssues() {
		List<IssueModel> archivedIssues = new ArrayList<IssueModel>();
		// Null entries and issues in any other state are skipped, so an empty source yields an
		// empty list.
		for (IssueModel issueModel : issuesSource.getAllIssues()) {
			if (issueModel != null && IssueStatus.ARCHIVED == issueModel.getState()) {
				archivedIssues.add(issueModel);
			}
		}
		return archivedIssues;
	}

	protected final PurchaseIssueUpdater buildUpdater() {
		// The archived list must be taken before updateIssues resets states, because after the
		// reset no issue reads ARCHIVED any more. markArchived then finds these issues again
		// through equals.
		List<IssueModel> archivedIssues = getArchivedIssues();
		return createUpdater(archivedIssues);
	}

	protected final PurchaseIssueUpdater createUpdater(List<? extends IssueModel> archivedIssues) {
		final PurchaseIssueUpdater updater = new PurchaseIssueUpdater(configuration,
				new PurchasedTransactionList(purchasedTransactions.getTransactions()));
		updater.updateIssues(issuesSource.getAllIssues(), (List<IssueModel>) archivedIssues);
		return updater;
	}
}
