/*
 * Watches one Firebase Realtime Database location and passes each map-valued update to the rest of
 * the app as a JSON string in a local broadcast. A caller starts the service with a URI using
 * startWithUri, and onStartCommand passes that URI to subscribe, which builds the database
 * reference. The value listener is attached only when DeviceIdManager reports a device id change,
 * and the id is appended to the path at that point. onDataChange converts each map snapshot to
 * ConfigJson and broadcasts it. onUnbind detaches the listener and clears the shared reference.
 */
package com.ralsavia.paperlitcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.reader.util.ConfigJson;
import com.ralsavia.reader.util.logging.Logger;

import java.util.Map;

import org.json.JSONException;

public class FirebaseDatabaseService extends Service implements ValueEventListener {

    /**
     * Shared by subscribe, the device-id callback and onUnbind; null means there is no active
     * subscription.
     */
    private DatabaseReference databaseRef;
    private ServiceBinder binder;

    public static void startWithUri(final Context context, final String uri) {
        final Intent intent = new Intent(context, FirebaseDatabaseService.class);
        intent.setData(Uri.parse(uri));
        context.startService(intent);
    }

    public static boolean bindToService(Context context, ServiceConnection connection) {
        return context.bindService(new Intent(context, FirebaseDatabaseService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on the first bind and reused for every later bind.
        if (binder == null) {
            binder = new ServiceBinder(this);
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Once this is cleared, later device-id callbacks hit the null check and attach nothing.
        if (databaseRef != null) {
            databaseRef.removeEventListener(this);
            databaseRef = null;
        }

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            subscribe(intent.getData());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void subscribe(Uri uri) {
        // The database instance is chosen from the scheme and host only; for a URI with path
        // segments a and b, the reference becomes root, then child a, then child b.
        databaseRef = FirebaseDatabase.getInstance(new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getHost())
                .toString()).getReference();

        for (String path : uri.getPathSegments()) {
            databaseRef = databaseRef.child(path);
        }

        // Append the current device id to the database path
        DeviceIdManager.getInstance().addListener(new DeviceIdManager.DeviceIdListener() {
            @Override
            public void onDeviceIdResolved(boolean isNewValue, String newValue, String oldValue) {
                // Ignore
            }

            @Override
            public void onDeviceIdChanged(String newValue) {
                // Covers a device id that arrives after onUnbind has cleared the reference.
                if (databaseRef == null) {
                    return;
                }
                if (newValue != null) {
                    // Each call nests further under the current reference, so a second id change
                    // lands below the first id; a null id leaves the path as it is.
                    databaseRef = databaseRef.child(newValue);
                }

                // Listen for data change
                databaseRef.addValueEventListener(FirebaseDatabaseService.this);
            }
        });
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Object rawMap = dataSnapshot.getValue();
        // Primitive, list or null values are ignored and nothing is broadcast.
        if (rawMap instanceof Map) {
            Logger.debug("Firebase.onDataChange" + rawMap.toString());
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) rawMap;
                final ConfigJson json = new ConfigJson(map);

                // send an intent to broadcast the updates
                final Intent intent = new Intent("FirebaseDatabaseService.updateIntent");
                // Receivers match the action above and read the JSON text from this extra.
                intent.putExtra("FirebaseDatabaseService.updateDataIntent", json.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            } catch (JSONException e) {
                Logger.error("Exception parsing the FireBase configuration update: " + e.getMessage());
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Cancellation is only logged; the listener is not added again.
        Logger.debug("Firebase.onCancelled" + databaseError.getMessage());

    }

}
