/*
 * Adapts cache events for an HTML issue into calls on a wrapped CacheCallback. Exceptions become
 * onError, progress is forwarded only when a wrapped callback exists, and success points the
 * issue's archive URL at the local index.html before the issue is reported ready.
 */
package com.ralsavia.reader.model.issue;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;

class HtmlIssueCacheCallback extends CacheCallback {

	private final CacheCallback callback;
	private final PPIssue issue;

	public HtmlIssueCacheCallback(CacheCallback callback, PPIssue issue) {
		this.callback = callback;
		this.issue = issue;
	}

	@Override
	public void onException(Exception e) {
		callback.onError(e);
	}

	@Override
	public void onProgress(int percentage, int downloadedContentLength) {
		if (callback != null) {
			callback.onProgress(percentage, downloadedContentLength);
		}
	}

	@Override
	public void onSuccess(String url) {
		Log.d("Reader", "HtmlIssueCacheCallbacks.onCreate - updated " + url);
		final String issueFilesPath = ResourceCache.getInstance().getIssueFilesPath(issue);
		issue.setArchiveUrl(Uri.fromFile(new File(issueFilesPath + "/index.html")).toString());
		callback.onIssueReady(issue);
	}
}
