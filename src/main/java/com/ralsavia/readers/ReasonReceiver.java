/*
 * Routes the integer "reason" extra of a broadcast to the reader activity given at construction. A
 * value of 0 asks it to show the login prompt, and 1 or 2 are passed on to its issue notification.
 * Any other value is ignored, and so is a broadcast without the extra.
 */
package com.ralsavia.readers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


/**
 * Forwards the "reason" extra of a broadcast to the reader activity.
 */
public class ReasonReceiver extends BroadcastReceiver {

    BaseReaderActivity callback;

    public ReasonReceiver(BaseReaderActivity activity) {
        callback = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.hasExtra("reason")) {
            int reason = intent.getIntExtra("reason", -1);
            if (reason == 0) {
                callback.showLoginRequired();
            } else if ((reason == 1)
                    || (reason == 2)) {
                callback.showIssueNotification(reason);
            }
        }
    }
}
