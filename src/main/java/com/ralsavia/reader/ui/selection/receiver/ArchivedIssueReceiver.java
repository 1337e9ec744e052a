/*
 * Receives broadcasts that carry an archived issue and forwards each one to a selection listener.
 * While delivery is off, issues are queued instead. Turning delivery on passes the queue to the
 * listener, newest first, and empties it.
 */
package com.ralsavia.reader.ui.selection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectionListener;

import java.util.ArrayList;

public class ArchivedIssueReceiver extends BroadcastReceiver {

	private boolean delivering = false;
	private ArchivedIssueSelectionListener listener;
	private ArrayList<PPArchivedIssue> pendingIssues;

	public ArchivedIssueReceiver(ArchivedIssueSelectionListener listener) {
		this.listener = listener;
		pendingIssues = new ArrayList<PPArchivedIssue>();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without this extra, or with a null value, are ignored.
		PPArchivedIssue issue = (PPArchivedIssue) intent.getParcelableExtra("PPArchivedIssue.intent.key");

		if (issue != null) {
			if (delivering) {
				listener.onIssueSelectionChanged(issue);
			} else {
				// Duplicates are kept, so an issue broadcast twice while paused is delivered
				// twice.
				pendingIssues.add(issue);
			}
		}
	}

	public void setDelivering(boolean delivering) {
		this.delivering = delivering;

		if (delivering) {
			// Flush queued issues, most recent first
			while(pendingIssues.size() > 0) {
				// Pops from the end, e.g. a queue of [A, B, C] delivers C, then B, then A.
				int popIndex = pendingIssues.size() - 1;
				PPArchivedIssue issue = pendingIssues.remove(popIndex);
				listener.onIssueSelectionChanged(issue);
			}
		}
	}


}
