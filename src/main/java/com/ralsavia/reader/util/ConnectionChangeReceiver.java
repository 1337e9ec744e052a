/*
 * Handles every broadcast it receives by checking the application's subscription flag, then
 * announces an online or offline action through the in-process LocalBroadcastManager. On the
 * online path it first starts a minimum-priority thread, which binds the PdfCache document loader
 * and starts downloading its issue if that issue is not already downloaded.
 */
package com.ralsavia.reader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.pageload.IssueDownloader;
import com.ralsavia.reader.util.pageload.PdfCache;

/**
 * This receiver listens to connection changes and broadcasts whether
 * the application went online or offline
 * 
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context aContext, final Intent anIntent) {
		// The received intent's contents are never read; only the subscription flag decides which
		// path runs.
		if(PPApplication.getInstance().isSubscribed()) {
			goOnline(aContext);
		}
		else {
			goOffline(aContext);
		}
	}

	private void goOnline(Context aContext) {
			
		refreshCacheInBackground(aContext);
		// The refresh thread runs concurrently, so listeners can receive this action before the
		// download has started or finished.
		broadcast(aContext, "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline");
		
	}
	
	private void goOffline(Context aContext) {
		broadcast(aContext, "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline");
			
	}

	private void broadcast(Context aContext, String anAction) {
		Intent offlineIntent = new Intent(anAction);
		LocalBroadcastManager.getInstance(aContext).sendBroadcast(offlineIntent);
	}
	
	private static void refreshCacheInBackground(final Context ctx) {
		Thread cacheRefreshingThread = new Thread(
			new Runnable() {							
				@Override
				public void run() {
					IssueDownloader loader = PdfCache.getInstance().bindDocumentLoader(ctx);
					loader.startIfNotDownloaded(loader.getIssue());
				}
			});
		cacheRefreshingThread.setPriority(Thread.MIN_PRIORITY);
		cacheRefreshingThread.start();			
	}
}
