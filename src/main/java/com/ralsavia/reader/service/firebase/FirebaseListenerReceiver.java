/*
 * Delays attaching a Firebase value listener until a local broadcast arrives. On that broadcast
 * the receiver unregisters itself and binds to FirebaseService. Once the connection completes, it
 * adds the listener at the given path. release undoes only the steps that actually happened: it
 * removes the listener, unbinds if a bind was requested, and clears the context and connection so
 * that later calls do nothing.
 */
package com.ralsavia.reader.service.firebase;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.ValueEventListener;

public class FirebaseListenerReceiver extends BroadcastReceiver {

    private Context context;
    private final ValueEventListener listener;
    private FirebaseService service;
    private final String path;
    private boolean bound;
    private boolean bindRequested;

    /**
     * The bound flag and the service reference follow this connection. The service stays null
     * until the bind completes, so calling release before then removes no listener.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FirebaseBinder binder = (FirebaseBinder)service;

            FirebaseListenerReceiver.this.service = binder.getService();

            FirebaseListenerReceiver.this.service.addListener(listener, path);

            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
        }
    };

    public FirebaseListenerReceiver(Context context, String path, ValueEventListener listener) {
        this.context = context;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes the receiver act only once, so repeated broadcasts do not bind
        // again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

        if (this.context != null) {
            Intent firebaseListenerIntent = new Intent(this.context, FirebaseService.class);
            this.context.bindService(firebaseListenerIntent, connection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
        }
    }

    public void release() {
        if (context == null) {
            return;
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

        if (service != null) {
            service.removeListener(listener, path);
        }

        // Unbinds only when a bind was made here, because unbinding a connection that was never
        // bound throws.
        if (connection != null && bindRequested) {
            context.unbindService(connection);
            bindRequested = false;
        }

        connection = null;
        context  = null;
    }
}
