/*
 * Runs a Firebase client built from the start intent's data URI. It reads the first map-shaped
 * value at that location, turns it into configuration JSON, sends that as a local broadcast, and
 * then stops watching the root. Bound clients reach the service through FirebaseBinder and call
 * addListener and removeListener to watch child paths of the same Firebase reference. Those calls
 * therefore need an earlier start that carried a data URI.
 */
package com.ralsavia.reader.service.firebase;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavia.reader.util.ConfigJson;
import com.ralsavia.reader.util.logging.Logger;

import java.util.Map;

import org.json.JSONException;

public class FirebaseService extends Service implements ValueEventListener {

	private boolean configPending = true;
    private FirebaseBinder binder;
    private Firebase firebase;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
        	binder = new FirebaseBinder(this);
        }
        return binder;
    }

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		firebase = null;
		super.onDestroy();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start rearms the one-time configuration read, so a new URI produces a fresh
        // broadcast.
        configPending = true;

        if (intent != null && intent.getData() != null) {
            final Uri uri = intent.getData();

            // The Firebase client needs an Android context before any reference is created.
            Firebase.setAndroidContext(this);
            firebase = new Firebase(uri.toString());
            firebase.addValueEventListener(this);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Object value = dataSnapshot.getValue();

        // Non-map values, such as a null snapshot or a plain string, are ignored and leave the
        // listener waiting for a map.
        if (configPending && value instanceof Map) {
            Logger.debug("Firebase.onDataChange" + value.toString());

            try {
                String configuration = new ConfigJson((Map) value).toString();
                Intent intent = new Intent("FirebaseService.configurationUpdate");
                intent.putExtra("FirebaseService.configuration", configuration);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (JSONException e) {
                Logger.error("Exception parsing the FireBase configuration update: " + e.getMessage());
            }

            // The listener is removed even when parsing fails, so a malformed map is not retried
            // until the next start.
            firebase.removeEventListener(this);
            configPending = false;
        }
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        Logger.debug("Firebase.onCancelled" + firebaseError.getMessage());
    }

    public ValueEventListener addListener(ValueEventListener listener, String path) {
        ValueEventListener newListener = null;
        Firebase child = firebase.child(path);
        if (child != null) {
            newListener = child.addValueEventListener(listener);
        }
        return newListener;
    }

    public void removeListener(ValueEventListener listener, String path) {
        Firebase child = firebase.child(path);
        child.removeEventListener(listener);
    }

}
