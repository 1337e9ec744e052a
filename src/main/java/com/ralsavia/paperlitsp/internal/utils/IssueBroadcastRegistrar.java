/*
 * Registers the shared ArchiveReceiver instance with the local broadcast manager for the
 * new-issue-downloaded and issue-archived-or-deleted actions, and removes it again. unregister()
 * does nothing while issueReceiver is null, so it has an effect only after register(). It also
 * clears the field, so a second call does nothing.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.issues.ArchiveReceiver;

public class IssueBroadcastRegistrar {
    LocalBroadcastManager broadcastManager;
    private ArchiveReceiver issueReceiver;

    public IssueBroadcastRegistrar(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void register() {
        registerReceivers();
    }

    private void registerReceivers() {
        issueReceiver = ArchiveReceiver.getInstance();
        broadcastManager.registerReceiver(
                issueReceiver, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        broadcastManager.registerReceiver(
                issueReceiver, new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    }

    public void unregister() {
        if (issueReceiver != null) {
            broadcastManager.unregisterReceiver(issueReceiver);
            issueReceiver = null;
        }
    }
}
