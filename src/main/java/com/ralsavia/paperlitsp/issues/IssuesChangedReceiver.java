/*
 * Reapplies issue states when it receives a broadcast. It passes the source's current issues to
 * IssueStateUpdater together with an empty archived list, and only then asks the source to
 * refresh.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reapplies the issue states and refreshes the source
 * when the issues collection has changed.
 */
public class IssuesChangedReceiver extends BroadcastReceiver {

	private final ArchivedIssuesSource source;
	private IssueStateUpdater updater;

	public IssuesChangedReceiver(ArchivedIssuesSource source, IssueStateUpdater updater) {
		this.source = source;
		this.updater = updater;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// States are applied to the list the source holds before the refresh. Issues that arrive
		// through the refresh are not updated by this broadcast.
		applyIssues(source.getIssues());

		// Refresh source
		source.refresh();
	}

	private void applyIssues (List<IssueModel> issues){
		updater.updateIssues(issues, new ArrayList<IssueModel>(0));
	}

}
