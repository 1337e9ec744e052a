package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.HttpClient;

/**
 * Tells the home, with "PPNativeHomeActivity.appwentonline", that the network is back after a
 * connectivity change.
 */
public class HomeConnectivityListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new HttpClient().isNetworkAvailable(context)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PPNativeHomeActivity.appwentonline"));
        }
    }
}
