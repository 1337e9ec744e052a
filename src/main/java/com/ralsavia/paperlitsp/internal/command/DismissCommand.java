/*
 * Command that sends a fixed local broadcast action, which in-process receivers registered for
 * that action can use to dismiss.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Handles the dismiss by sending a local broadcast.
 */
public class DismissCommand extends BaseCommand {

    DismissCommand(FragmentActivity activity, String action) {
        super(activity, action);
    }

    public void execute() {

        // Without an activity there is no context for the broadcast manager, so nothing is sent.
        if (activity == null) return;

        Intent dismissIntent = new Intent("DismissDialogCommand.dismiss");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(dismissIntent);
    }

}
