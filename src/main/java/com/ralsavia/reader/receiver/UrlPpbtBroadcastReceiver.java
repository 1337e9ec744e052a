/*
 * Base receiver that reads the ppbt and url string extras of each broadcast, logs them, and passes
 * them to the subclass's handleOpen with ppbt lower-cased.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.util.ServiceLocator;

public abstract class UrlPpbtBroadcastReceiver extends BroadcastReceiver {

	public AnalyticsTracker analyticsTracker;

	public UrlPpbtBroadcastReceiver() {
		// Hands each new instance to the service locator before any broadcast is received.
		ServiceLocator.visit(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String ppbt = intent.getStringExtra("ppbt");
		String url = intent.getStringExtra("url");
		Log.d("Ralsavia", "UrlPPBTBroadcastReceiver open ppbt: " + ppbt + ", url: " + url);
		
		handleOpen(context, ppbt.toLowerCase(), url, intent);
	}

	protected abstract void handleOpen(Context context, String ppbt, String url, Intent intent);
}
