package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.model.Banner;
import com.ralsavia.paperlitcore.model.ReaderState;
import com.ralsavia.paperlitcore.model.Sentinel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;

import java.util.List;
import java.util.Map;

/**
 * Recomputes issue states from the reader purchase state, the billing configuration and the
 * archive.
 */
public class IssueStateUpdater implements IssueCallback {
    AppConfiguration configuration;
    PurchaseUpdateReceiver purchaseReceiver;
    ArchiveReceiver syncer;
    private static IssueStateUpdater instance;

    public static IssueStateUpdater getInstance() {
        if(instance == null) {
            synchronized (IssueStateUpdater.class) {
                if (instance == null) {
                    instance = new IssueStateUpdater();
                }
            }
        }
        return instance;
    }

    public IssueStateUpdater() {
        ComponentInjector.inject(this);
    }

    @Override
    public void onIssue(IssueModel issue) {
        updateStates(issue);
    }

	/**
	 * archivedIssues is not read; archived state comes from the syncer.
	 */
	public void updateIssues(List<IssueModel> issues, List<IssueModel> archivedIssues){
		IssueModel[] issueArray = new IssueModel[issues.size()];
		issues.toArray(issueArray);

		updateStates(issueArray);
	}

	/**
	 * Updates states of argument issues
	 * @param issues, list of issues models
	 */
	private void updateStates(IssueModel... issues) {
		// A null or empty input leaves every issue untouched.
		if (isEmptyArray(issues)) {
			return;
		}

		// Reset states of all issues.
		resetStates(issues);

		// Do not change the order of these calls START
		final ReaderState purchases = purchaseReceiver.getPurchases();
		markAllDownloadable(purchases, issues);
		markDownloadable(purchases, issues);
		markDownloadableById(purchases, issues);
		applyDefaultStates(issues);
		markArchivedIssues(syncer.getIssues(), issues);
		// Do not change the order of these calls END
	}

	/**
	 * Resets states of all issues.
	 * @param issues list of issues models.
	 */
	private void resetStates(IssueModel... issues){
		for (IssueModel i : issues){
			resetState(i);
		}
	}

	/**
	 * Resets state of issue model argument.
	 * @param issue
	 */
	private void resetState(IssueModel issue){
		if (issue != null){
			issue.setState(IssueStatus.NULL);
		}
	}

    /**
     * Marks issues archived according to the archived issues.
     *
	 * @param issues the issues to be updated.
     */
    private void markArchivedIssues(List<IssueModel> archivedIssues, IssueModel... issues) {
        IssueModel issue;
        for (IssueModel i : issues) {
            for (IssueModel iArchived : archivedIssues) {
                issue = iArchived;
                Assertions.assertNotNullWithMessage(issue, "IssueArchived not should be an item null");
                // Matches on publication and id, and archived copies marked offline do not count.
                // The article URL is taken from the archived copy.
                if (issue != null && issue.getPublication().equals(i.getPublication())
                        && issue.getId().equals(i.getId())
                		&& !issue.isOffline()) {
                    i.setState(IssueStatus.ARCHIVED);
                    i.setArticleUrl(issue.getArticleUrl());
                }
            }
        }
    }

	/**
	 * Marks issues downloadable according to the publication in sentinels.
	 * @param purchases
	 * @param issues
	 */
	private void markDownloadable(ReaderState purchases, IssueModel... issues) {
        Map<String, Sentinel> sentinels;
        // Sentinels are consulted only when the second flag is set.
        if (!purchases.isFlagSecond()) return;
		sentinels = purchases.getSentinels();

		if (!sentinels.isEmpty()) {
			for (IssueModel model : issues) {
				// Sentinels are keyed by publication, so every issue of that publication becomes
				// downloadable.
				if (sentinels.containsKey(model.getPublication())) {
					model.setState(IssueStatus.DOWNLOADABLE);
				}
			}
		}
	}

	/**
	 * Marks issues downloadable by id according to the banner object.
	 *
	 * @param issues the issues to be updated.
	 */
	private void markDownloadableById(ReaderState purchases, IssueModel... issues) {
		Map<String, Banner> banners = purchases.getBanners();
		if (!banners.isEmpty()) {
			for (IssueModel model : issues) {
				// Banners are keyed by variant id, and a match also clears the summary.
				if (banners.containsKey(model.getVariantId())) {
					model.setState(IssueStatus.DOWNLOADABLE);
					model.setSummary("");
				}
			}
		}
	}



	/**
	 * Marks all issues downloadable according to flag.
	 *
	 * @param issues the issues to be updated.
	 */
	private void markAllDownloadable(ReaderState purchases, IssueModel... issues) {
		// The first flag makes every issue downloadable before the finer checks run.
		if (purchases.isFlagFirst()) {
			for (IssueModel model : issues) {
				model.setState(IssueStatus.DOWNLOADABLE);
			}
		}
	}

	/**
	 * Sets appropriate initial (default) state of not marked issues.
	 * @param issues the issues to be updated.
	 */
	private void applyDefaultStates(IssueModel... issues){
		for (IssueModel i : issues){
			if (i.getState().equals(IssueStatus.NULL)){
				//Not marked yet, so apply default:
				//If is free then downloadable, else for sale or SSO login, depending if the billing is ready or not
				IssueStatus state = IssueStatus.FORSALE;
				if (i.isFree()){
					state = IssueStatus.DOWNLOADABLE;
				} else if (!configuration.isBillingReady() && configuration.isBillingFallbackEnabled()){
					state = IssueStatus.FORSSOLOGIN;
				}
				i.setState(state);
			}
		}
	}

    private boolean isEmptyArray(IssueModel[] issues) {
        return issues == null || issues.length == 0;
    }
}
