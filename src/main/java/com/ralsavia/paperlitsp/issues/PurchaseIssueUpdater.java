/*
 * Computes issue states from purchased transactions, archive membership and the app configuration,
 * and changes the given models in place. updateIssues stores the list with a copied snapshot, then
 * resets states and applies archive marks, purchases and defaults in turn. getChangedIssues then
 * compares the list against that snapshot, so it needs a prior updateIssues call. onIssue runs a
 * similar sequence for one issue, keeping an existing ARCHIVED state instead of looking it up, and
 * leaves the stored lists alone.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.ArrayList;
import java.util.List;

public class PurchaseIssueUpdater implements IssueCallback {

	private final AppConfiguration configuration;
	private final PurchasedTransactionList purchasedTransactions;
	private final IssuePurchaseResolver transactionMatcher;
	private List<IssueModel> issues;
	private List<IssueModel> archivedIssues;
	private List<IssueModel> snapshot;

	public PurchaseIssueUpdater(AppConfiguration configuration, PurchasedTransactionList ptl){
		this.configuration = configuration;
		this.purchasedTransactions = ptl;
		this.transactionMatcher = new IssuePurchaseResolver(ptl);
	}

	/**
	 * Copies each element of the issues field, which storeIssues sets just before this call. Null
	 * entries stay null, so indices stay aligned with the original list.
	 */
	private ArrayList<IssueModel> copyIssues(List<IssueModel> list) {
		final ArrayList<IssueModel> copy = new ArrayList<>(list.size());
		for (IssueModel i : issues) {
			copy.add(i != null ? IssueModel.copyOf(i) : null);
		}
		return copy;
	}

	@Override
	public void onIssue(IssueModel issue) {
		if (issue.getState() != IssueStatus.ARCHIVED) {
			resetState(issue);
		}
		applyPurchaseIfAny(issue);
		setDefaultState(issue);
	}

	/**
	 * States are reset first so defaults see only unmarked issues. Archive marking runs before
	 * purchases so applyPurchasedIssue can keep ARCHIVED, and defaults run last because they fill
	 * only NULL states. An unconsumed consumable still replaces ARCHIVED with CONSUMABLE.
	 */
	public void updateIssues(List<IssueModel> issues, List<IssueModel> archivedIssues){

		storeIssues(issues, archivedIssues);

		resetStates();
		markArchived();
		applyPurchases();
		applyDefaultStates();
	}

	private void storeIssues(List<IssueModel> issues, List<IssueModel> archivedIssues) {
		this.issues = issues;
		// The snapshot is taken before resetStates, so it holds the states as they were before
		// this update.
		this.snapshot = copyIssues(issues);
		this.archivedIssues = archivedIssues;
	}

	public List<IssueModel> getChangedIssues() {
		ArrayList<IssueModel> changes = new ArrayList<>();
		final int size = issues.size();
		for (int i = 0; i < size; i++) {
			final IssueModel issueModel = issues.get(i);
			try {
				final IssueModel clone = snapshot.get(i);
				// An issue counts as changed when equals fails or its state differs from its copy.
				// For example, an issue going from FORSALE to DOWNLOADABLE is reported even if
				// equals matches.
				if (!issueModel.equals(clone) || issueModel.getState() != clone.getState()) {
					changes.add(issueModel);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return changes;
	}

	private void resetStates(){
		for (IssueModel i : issues){
			resetState(i);
		}
	}

	private void resetState(IssueModel i){
		if (i != null){
			i.setState(IssueStatus.NULL);
		}

	}

	private boolean hasPurchases(){
		return purchasedTransactions != null && purchasedTransactions.getTransactions() != null && !purchasedTransactions.getTransactions().isEmpty();
	}

	private void applyPurchases() {
		if (hasPurchases()) {
			for (int i=0; i<issues.size(); i++){
				applyTransaction(issues.get(i));
			}
		}
	}

	private void applyPurchaseIfAny(IssueModel issue) {
		if (hasPurchases()) {
			applyTransaction(issue);
		}
	}

	private void markArchived(){
		int indexOf;

		for (IssueModel issue : issues) {
			// indexOf relies on IssueModel.equals, so the archived entry can be a different
			// object. Offline issues are never marked, and the article URL comes from the matched
			// archived entry.
			if (issue != null && (indexOf = archivedIssues.indexOf(issue)) != -1 && !issue.isOffline()) {
				issue.setState(IssueStatus.ARCHIVED);
				issue.setArticleUrl(archivedIssues.get(indexOf).getArticleUrl());
			}
		}
	}

	private void applyDefaultStates(){
		for (IssueModel i : issues){
			setDefaultState(i);
		}
	}

	private void setDefaultState(IssueModel i){
		// Only issues still at NULL get a default, and FORSALE is used when configuration is null.
		// For example, a paid issue becomes FORSSOLOGIN when billing is not ready and the fallback
		// is on. It becomes DOWNLOADABLE whenever the custom flag is set.
		if(i != null && i.getState().equals(IssueStatus.NULL)){
			//Not marked yet, so apply default:
			//If the flag is set or the issue is free then downloadable, else for sale or SSO login, depending if the billing is ready or not
			IssueStatus state = IssueStatus.FORSALE;
			if (configuration != null){
				if (configuration.isCustomFlagSet() || i.isFree()){
					state = IssueStatus.DOWNLOADABLE;
				}else if (!configuration.isBillingReady() && configuration.isBillingFallbackEnabled()){
					state = IssueStatus.FORSSOLOGIN;
				}
			}
			i.setState(state);
		}
	}

	private void applyTransaction(IssueModel issue) {
		// apply a transaction to the issue parameter if exists
		PurchasedTransaction transaction = transactionMatcher.findTransaction(issue);

		if (transaction != null) {
			String productJson = transaction.getProduct().getType();
			// The type is lowercased, so "SingleIssue" matches. Any other type leaves the issue
			// unchanged.
			switch (productJson.toLowerCase()) {
				case "subscription":
				case "digital":
				case "civil":
				case "singleissue":
					applyPurchasedIssue(transaction, issue);
					break;
				case "consumable":
					applyConsumable(issue, transaction);
					break;
			}
		}
	}

	/**
	 * A consumed consumable is handled like a purchase. Otherwise the issue becomes CONSUMABLE and
	 * carries the store transaction id as its article URL.
	 */
	private void applyConsumable(IssueModel issue, PurchasedTransaction transaction) {

		//STATE_CONSUMABLE
		if (transactionMatcher.isIssueConsumed(transaction, issue)){
			//If is consumed then apply it as a purchased issue
			applyPurchasedIssue(transaction, issue);

		}else{
			//Not consumed yet
			issue.setArticleUrl(transaction.getStoreTransactionId());
			issue.setState(IssueStatus.CONSUMABLE);
		}
	}

	/**
	 * The transaction's id, tag ids and reason go into article URL, page numbers and summary, and
	 * offline is cleared.
	 */
	private void applyPurchasedIssue(PurchasedTransaction transaction, IssueModel issue) {
		//STATE_DOWNLOADABLE
		if (!issue.getState().equals(IssueStatus.ARCHIVED)) {
			issue.setState(IssueStatus.DOWNLOADABLE);
		}
		issue.setArticleUrl(transaction.getStoreTransactionId());
		issue.setPageNumbers(transaction.getTagIds());
		issue.setSummary(transaction.getReason());
		issue.setOffline(false);
	}
}
