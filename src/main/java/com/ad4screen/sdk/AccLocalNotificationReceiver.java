package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives local notifications related to the SDK
 *
 */
public class AccLocalNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = AccLocalNotificationReceiver.class.getSimpleName();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.debug(TAG + "|onReceive");

		// Check that we have a valid uri containing what we need
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}
		String scheme = uri.getScheme();
		if (scheme == null) {
			return;
		}
		if (!scheme.contains("a4slocalnotif")) {
			return;
		}

		// Get the hcEventIdString
		String hcEventIdString = intent.getData().getSchemeSpecificPart();

		// Get the instance of A4S and ask it to handle the local push
		A4S.get(context.getApplicationContext()).handleLocalNotification(hcEventIdString);
	}
}
