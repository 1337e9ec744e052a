/*
 * Loads one archived issue on a background thread and hands it to a listener on the UI thread,
 * following AsyncTask's split between doInBackground and onPostExecute. The background step looks
 * up the archived issue and builds a PPIssue from it with IssueBuilder. It then deletes the
 * issue's cached feeds file, its files directory and its cache directory. The result is null when
 * the archive has no entry or its JSON is corrupt, and the listener receives that result, null
 * included.
 */
package com.ralsavia.reader.model.task;

import android.os.AsyncTask;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.archive.LocalIssuesArchive;
import com.ralsavia.reader.model.issue.IssueBuilder;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class IssueLoadTask extends AsyncTask<Void, Void, PPIssue> {

	/**
	 * Package-private; IssueTaskAccessor in this package assigns it.
	 */
	IssueTask task;
	
	private final LocalIssuesArchive archive;
	private final String publicationId;
	private final String issueId;
	private final IssueListener listener;

	public IssueLoadTask(LocalIssuesArchive archive, String publicationId, String issueId, IssueListener listener) {
		this.archive = archive;
		this.publicationId = publicationId;
		this.issueId = issueId;
		this.listener = listener;
		
		ServiceLocator.visit(this);
	}

	@Override
	protected PPIssue doInBackground(Void... v) {
		PPIssue issue = null;
		
		try {
			
			PPArchivedIssue archivedIssue = archive.getArchivedIssue(publicationId, issueId);
			if (archivedIssue == null) {
				return null;
		    }
			
			issue = buildIssue(archivedIssue);

		} catch (JSONException e) {
			// corrupted data
			issue = null;
		}

		return issue;
	}

	@Override
	protected void onPostExecute(PPIssue result) {
		super.onPostExecute(result);
		
		// notify listener
		notifyListener(result);
	}
	
	private PPIssue buildIssue(PPArchivedIssue archivedIssue) throws JSONException {
		
		PPIssue issue = new PPIssue(publicationId, issueId);
		// Without an archive context, the issue carries only its ids and no cached files are
		// removed.
		if (archive != null && archive.getContext() != null) {
			IssueBuilder issueBuilder = new IssueBuilder();
            issue = issueBuilder.fillFromArchive(issue, archivedIssue);
			storeResources(issue);
		}
		
		return issue;
	}

	private void storeResources(PPIssue issue) {
		FileHelper fileHelper = new FileHelper(archive.getContext());
		ResourceCache cache = ResourceCache.getInstance();
		
		removeStaleFile(issue, cache);
		
		String filesPath = cache.getIssueFilesPath(issue);
		// deleteRecursively runs before deleteParentIfEmpty so the parent can be empty when it is
		// checked; the same order repeats for the cache path.
		fileHelper.deleteRecursively(filesPath);
		fileHelper.deleteParentIfEmpty(filesPath);
		
		String cachePath = cache.getIssueCachePath(issue);
		fileHelper.deleteRecursively(cachePath);
		fileHelper.deleteParentIfEmpty(cachePath);
	}
	
	private void removeStaleFile(PPIssue issue, ResourceCache cache) {
		try {
			// An IOException is logged and swallowed, so the directory cleanup in storeResources
			// still runs.
			String feedsUrl = PPConfiguration.getInstance().getFeedsUrl(issue.getPublicationId(), issue.getGalleryId(), false);
			if (!StringUtils.isEmpty(feedsUrl)) {
				File cachedFeedsFile = cache.fetchFile(feedsUrl);
				cachedFeedsFile.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void notifyListener(PPIssue issue) {
		// A null result is passed on as is.
		if (listener != null)
			listener.onIssueReady(issue);
	}
	
}
