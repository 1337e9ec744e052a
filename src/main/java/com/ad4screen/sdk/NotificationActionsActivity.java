package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ad4screen.sdk.service.modules.push.util.PushIntentFactory;

/**
 * This activity is used to launch the intent built from a push notification action's payload
 * 
 */
public class NotificationActionsActivity extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = null;
		if (getIntent() != null) {
		    intent = PushIntentFactory.create(getApplicationContext(), getIntent().getBundleExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD"));
		    if (intent != null) {
		        IntentLauncher.launch(getApplicationContext(), intent);
		    }
		}
		finish();
	}
}
