package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.PPApplication;

public class PPResumeAppFromNotificationService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FragmentActivity appActivity = PPApplication.getCurrentActivity();
		// If we don't have the intent anymore we just stop the service.
		if (intent == null) {
			stopSelf();
		}

		// If the app is not running in the foreground but we have the intent, we trigger the launchApp
		if (appActivity == null && intent != null) {
			// To launch the App it's required a Main Activity
			Intent mainIntent = new Intent(getApplication(), PPApplication.getMainActivityClass());
			mainIntent.setAction(Intent.ACTION_MAIN);
			mainIntent.putExtra("PPApplication.launchAppFromNotification", true);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override

	public IBinder onBind(Intent intent) {
		return null;
	}
}
