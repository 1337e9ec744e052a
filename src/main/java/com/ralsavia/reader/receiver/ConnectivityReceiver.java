package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Component that notifies when network conditions change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private NetworkChangeListener listener;

    public ConnectivityReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        listener.onNetworkChange(!noConnectivity);
    }

    /**
     * Network change listener.
     */
    public interface NetworkChangeListener {

        /**
         * Implementing class will receive the notification after the network status is known.
         * @param online True if there is network access.
         */
        void onNetworkChange(boolean online);

    }
}
