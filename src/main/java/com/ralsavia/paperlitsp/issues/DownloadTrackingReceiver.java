package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.logging.Logger;

import java.util.List;

/**
 * Notifies the API that a specific issue (not a preview) has been
 * downloaded. It sends the appropriate tracking information to the
 * server by calling BackendApi.notifyDownload().
 * 
 */
public class DownloadTrackingReceiver extends BroadcastReceiver {
	
	private final IssueListProvider issues;
	private final RalsaviaApi trackingApi;
	private final TaskExecutor executor;

	/**
	 * 
	 * @param issues A valid instance of IssueListProvider.
	 * @param trackingApi A valid instance of BackendApi.
	 * @param executor A valid instance of TaskExecutor.
	 */
	public DownloadTrackingReceiver(IssueListProvider issues,
                                    RalsaviaApi trackingApi,
                                    TaskExecutor executor) {
		this.issues = issues;
		this.trackingApi = trackingApi;
		this.executor = executor;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

        // Precondition: the intent carries a PPArchivedIssue under this key.
        PPArchivedIssue archivedIssue = intent.getExtras().getParcelable("PPArchivedIssue.intent.key");

        // Previews are never reported as downloads.
        if(!archivedIssue.isPreview()) {
            trackMatchingIssue(context, archivedIssue.getIssueId(), archivedIssue.getPublicationId());
        }
	}

	/**
	 * 
	 * @param issueId The ID of the issue.
	 * @param publicationId The ID of the publication.
	 */
	private void trackMatchingIssue(final Context context, String issueId, String publicationId) {
		// Only issues known to the provider are reported. A null or empty list sends nothing.
		List<IssueModel> issueList = issues.getIssues();
		if (issueList != null && !issueList.isEmpty()) {
			for (IssueModel issue : issueList) {
				// Every issue that matches both id and publication is reported, so duplicates in
				// the list send duplicate notifications.
				if (issue != null 
						&& issue.getId().equals(issueId) 
						&& issue.getPublication().equals(publicationId)) {
					
					final String articleUrl = issue.getArticleUrl();
					// The API call runs on the executor, off the broadcast thread. The article URL
					// is read here, so the task uses the value present when the broadcast arrived.
					executor.execute(() -> trackDownload(context, publicationId, issueId, articleUrl));
				}
			} // for (IssueModel issue : issueList)
		}
	} // private void trackMatchingIssue(...)

	/**
	 * 
	 * @param publicationId The ID of the publication.
	 * @param issueId The ID of the issue.
	 * @param articleUrl The URL of the issue's article.
	 */
	private void trackDownload(Context context, String publicationId,
			String issueId, String articleUrl) {
		// With no account, email and loginUserId stay null and the download is still reported.
		UserAccount account = AppAccountList.getInstance(context).getAccount();
		String email = null;
		String loginUserId = null;
		if (account != null) {
			email = account.getEmail();
			loginUserId = account.getLoginUserId();
		} // if (account != null)
		trackingApi.notifyDownload(context, publicationId, issueId, articleUrl, email, loginUserId);
		Logger.debug("TrackDownload: "+publicationId+" "+issueId+" "+articleUrl+" "+loginUserId+" "+email);
	} // private void trackDownload(...)
}
