/*
 * Watches one Firebase path and forwards each value change to an optional FirebaseValueCallback.
 * start builds a FirebaseListenerReceiver for the path and first releases any earlier one. stop
 * clears the callback and releases the receiver. Because receiver stays null until start runs,
 * stop must follow at least one start.
 */
package com.ralsavia.reader.service.firebase;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.logging.Logger;

public class FirebaseListenerManager {

    private FirebaseListenerReceiver receiver;
    private final String path;
    private final Context context;
    private FirebaseValueCallback callback;

    public FirebaseListenerManager(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public FirebaseListenerManager(String path, Context context, FirebaseValueCallback callback) {
        this(context, path);
        this.callback = callback;
    }

    public void start() {
        // When start is called again, the previous receiver is released before it is replaced.
        if (receiver != null) {
            receiver.release();
        }

        // onDataChange passes the snapshot's raw value on only while a callback is set.
        // Cancellations are only logged and never reach the callback.
        receiver = new FirebaseListenerReceiver(context, path, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object value = dataSnapshot.getValue();
                if (callback != null) {
                    callback.onValue(value);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Logger.error(firebaseError.getMessage());
            }
        });

        // In debug builds only, the receiver is also registered for the local configurationUpdate
        // broadcast.
        if (PPApplication.getInstance().isDebug()) {
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    receiver,
                    new IntentFilter("FirebaseService.configurationUpdate"));
        }
    }

    public void stop() {
        // The callback is nulled before release, so any change delivered afterwards is dropped by
        // the null check in onDataChange.
        callback = null;
        receiver.release();
    }

    
}
