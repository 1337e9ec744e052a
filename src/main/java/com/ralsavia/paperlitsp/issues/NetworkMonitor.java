/*
 * Listens for connectivity changes between start and stop and forwards each one to an injected
 * ConnectivityObserver. Each start call registers one more ConnectivityReceiver and records it.
 * stop unregisters every recorded receiver, then tells the observer to remove its receivers.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor implements Lifecycle {

    private final Context context;
    private final List<BroadcastReceiver> receivers;
    /**
     * Package-private so NetworkMonitorBinder can assign it; it must be non-null before a change
     * arrives or stop runs.
     */
    ConnectivityObserver listener;

    public NetworkMonitor(Context context) {
        receivers = new ArrayList<>();
        this.context = context;
        ComponentInjector.inject(this);
    }

    @Override
    public void start() {
        registerReceiver();
    }

    private void registerReceiver() {
        ConnectivityReceiver connectivityObserver = createConnectivityReceiver();
        context.registerReceiver(connectivityObserver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        receivers.add(connectivityObserver);
    }

    private ConnectivityReceiver createConnectivityReceiver() {
        return new ConnectivityReceiver(this::onConnectivityChanged);
    }

    /**
     * The wasConnected flag is ignored; every change triggers notifyChanged.
     */
    private void onConnectivityChanged(boolean wasConnected) {
        listener.notifyChanged();
    }

    @Override
    public void stop() {
        for (BroadcastReceiver receiver : receivers) {
            // The list is not cleared, so a repeated stop reaches receivers that are already
            // unregistered; the IllegalArgumentException this raises is caught so the loop
            // continues.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        listener.removeReceivers();
    }
}
