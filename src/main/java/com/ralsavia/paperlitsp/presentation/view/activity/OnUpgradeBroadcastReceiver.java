package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitsp.push.PushRegistrar;

/**
 * A {@link BroadcastReceiver} that clears the push registration token when it receives a broadcast.
 */
public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Called when any {@link Intent} is received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PushRegistrar.clearRegistrationToken(context);
    }
}
