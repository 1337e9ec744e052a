/*
 * Reads a downloaded issue file into its IssueFeedParser, then stores the parser's issue as the
 * application's current issue and reports it ready. A download failure, or any exception while
 * opening or parsing the file, reaches the listener as onError.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.CacheCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class IssueFileCallback extends CacheCallback {

	private final CacheCallback listener;
	private final IssueFeedParser task;

	public IssueFileCallback(CacheCallback listener, IssueFeedParser task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public void onFailure(String url, Exception e) {
		listener.onError(e);
	}

	@Override
	public void onFile(String url, File file) {
		InputStream input;
		PPIssue issue = task.getIssue();
		try {
			input = new FileInputStream(file);
			task.loadMetadata(input);
			// The current issue is set before the listener is told, so listener code already sees
			// it.
			PPApplication.getInstance().setIssue(issue);
			listener.onIssueReady(issue);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

}
