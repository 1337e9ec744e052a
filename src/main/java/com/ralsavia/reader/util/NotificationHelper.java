/*
 * Posts and clears a single download notification under id 1. showProgressNotification builds a
 * notification whose tap starts PPResumeAppFromNotificationService, registers a low-importance
 * channel on Android O and later, and fills in a custom layout: a progress bar below 100 percent,
 * a completion message at 100. cancelNotification removes that same notification, so both methods
 * depend on sharing the id.
 */
package com.ralsavia.reader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.service.PPResumeAppFromNotificationService;

public class NotificationHelper {

  private final NotificationManager notificationManager;
  private final ReaderHost context;

	private final String actionName = "PPNotificationManager";
	private final String channelId = "pp_channel_01";
	private final CharSequence channelName = "Channel RALSAVIA";
	private final int iconRes = R.drawable.status_icon;

  public NotificationHelper(ReaderHost context, NotificationManager notificationManager) {
    this.context = context;
    this.notificationManager = notificationManager;
  }

	public NotificationHelper(ReaderHost context) {
      // Gets the system notification service through the host's application context.
      this(context,(NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
	}


	/**
	 * Shows the progression of a download.
	 *
	 * @param i
	 *            the download progress, in percent
	 * @param content
	 *            the status of the download
	 */
	public void showProgressNotification(float i, String content) {
		String contentTitle = context.getApplicationContext().getString(R.string.sp_loading);
		Notification notification;

		Intent notificationIntent = new Intent(actionName);
		notificationIntent.setClass(context.getApplicationContext(), PPResumeAppFromNotificationService.class);
		notificationIntent.setPackage(context.getApplicationContext().getPackageName() + ".notificationService");

		PendingIntent pi;
		// Request code 0 and the same action on every call make each update reuse one
		// PendingIntent; from M it is created immutable, and before M the existing one is updated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pi = PendingIntent.getService(context.getApplicationContext(), 0, notificationIntent,  PendingIntent.FLAG_IMMUTABLE);
		} else{
			pi = PendingIntent.getService(context.getApplicationContext(), 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
		}

		NotificationCompat.Builder builder;
		// This local lookup hides the field and is used only to create the channel; notify below
		// goes through the field.
		NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
				.setSmallIcon(iconRes)
				.setContentTitle(contentTitle)
				.setContentText(content)
				.setWhen(0)
				.setContentIntent(pi);

		notification = builder.build();

		// Channels exist only from Android O; creating one with an id that already exists does not
		// add a duplicate, so repeating this on every progress update leaves a single channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel adminChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(adminChannel);
		}
		int value;
		// Clamps progress to at most 100 and drops fractions, e.g. 57.9 becomes 57 and 130 becomes
		// 100; only exactly 100 picks the completed layout, so 99.9 still shows the bar at 99.
		if (i < 100) {
			value = (int) i;
		} else {
			value = 100;
		}

		RemoteViews contentView;
		if (value == 100) {
			contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.custom_notification_end);
			contentView.setTextViewText(R.id.custom_notification_download_ended, context.getApplicationContext().getString(R.string.sp_download_completed));
			// Assigning flags replaces any the builder set: when done, auto-cancel lets a tap
			// dismiss it, and during progress, no-clear stops the user from clearing it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.custom_notification);
			// Determinate bar with a maximum of 100, so the clamped value reads directly as a
			// percentage.
			contentView.setProgressBar(R.id.custom_notification_progress_bar, 100, value, false);
			notification.flags = Notification.FLAG_NO_CLEAR;
		}

		contentView.setImageViewResource(R.id.custom_notification_image, PPApplication.getNotificationIcon());
		contentView.setTextViewText(R.id.custom_notification_title, content);

		notification.contentView = contentView;
		// The fixed id 1 makes each call replace the previous notification instead of stacking
		// another.
		this.notificationManager.notify(1, notification);
	}

	/**
	 * Closes the download notification
	 */
	public void cancelNotification() {
		// Must match the id 1 used by notify in showProgressNotification.
		notificationManager.cancel(1);
	}
}
