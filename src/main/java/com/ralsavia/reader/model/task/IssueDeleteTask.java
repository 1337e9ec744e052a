/*
 * Calls reloadIssues on the archive with the given issues off the main thread, then calls the
 * listener back on the main thread once that work ends. The task carries no result value, so the
 * callback is its only completion signal.
 */
package com.ralsavia.reader.model.task;

import android.os.AsyncTask;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.LocalIssuesArchive;
import com.ralsavia.reader.util.IssueDeleteListener;

import java.util.ArrayList;

public class IssueDeleteTask extends AsyncTask<Void, Void, Void> {

	private final LocalIssuesArchive archive;
	private final IssueDeleteListener listener;
	private final ArrayList<PPArchivedIssue> issues;

	public IssueDeleteTask(LocalIssuesArchive archive,
			ArrayList<PPArchivedIssue> issues, IssueDeleteListener listener) {
		this.archive = archive;
		this.listener = listener;
		this.issues = issues;
	}

	@Override
	protected Void doInBackground(Void... v) {

		// A null archive skips the work, yet onPostExecute still notifies the listener.
		if (archive != null)
			archive.reloadIssues(issues);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		listener.onIssueAsyncDeleted();
	}

}
