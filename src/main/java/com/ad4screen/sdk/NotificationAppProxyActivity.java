/*
 * Relays a notification tap: onCreate reads intents from its launch extras, hands any push intent
 * to A4S, starts any back-stack intents together and then the target activity. It finishes itself
 * on every path, so it never stays on screen.
 */
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * This activity is used as a proxy to launch notification intent.
 * 
 */
public class NotificationAppProxyActivity extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Set the push intent
			if (intent.getExtras().containsKey("push_intent")) {
				Intent pushIntent = (Intent) intent.getExtras().getParcelable("push_intent");
				if (pushIntent != null) {
					A4S.get(getApplicationContext()).setPushIntent(pushIntent);
				}
			}

			// Start back stack intent
			if (intent.getExtras().containsKey("backstack_intents")) {
				ArrayList<Intent> backStackIntents = intent.getExtras().getParcelableArrayList("backstack_intents");
				if (backStackIntents != null) {
					// Launch failures, such as no activity matching an intent, are logged rather
					// than thrown, so the remaining steps and finish() still run.
					try {
						// startActivities builds the whole stack in one call, with the last intent
						// on top.
						startActivities(backStackIntents.toArray(new Intent[0]));
					}
					catch (RuntimeException e) {
						Log.error("NotificationAppProxyActivity|exception: " + e.getMessage());
					}
				}
			}

			// Start activity intent
			if (intent.getExtras().containsKey("activity_intent")) {
				Intent activityIntent = (Intent) intent.getExtras().getParcelable("activity_intent");
				if (activityIntent != null) {
					try {
						startActivity(activityIntent);
					}
					catch (RuntimeException e) {
						Log.error("NotificationAppProxyActivity|exception: " + e.getMessage());
					}
				}
			}

			// Close the proxy activity
			finish();
		}
		else {
			finish();
		}
	}
}
