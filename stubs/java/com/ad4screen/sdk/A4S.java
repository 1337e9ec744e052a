// Stand-in for the Accengage SDK entry point (com.ad4screen.sdk.A4S), which is not available:
// keeps the device's Accengage id, the tracking switch and the last push intent locally, and shows the local
// notifications the core keeps.
package com.ad4screen.sdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.ad4screen.sdk.serialization.BundleDeserializer;
import com.ad4screen.sdk.service.modules.push.util.PushIntentFactory;

import java.util.UUID;

import org.json.JSONException;

public final class A4S {

    private static final String PREFS = "com.ad4screen.sdk.A4S";
    public static final String LOCAL_NOTIFICATIONS = "com.ad4screen.sdk.LocalNotifications";
    private static A4S instance;

    private final Context context;
    private Intent pushIntent;

    private A4S(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S(context);
        }
        return instance;
    }

    /** Switches the SDK's own tracking on or off. */
    public static void disableTracking(Context context, boolean disabled) {
        prefs(context).edit().putBoolean("trackingDisabled", disabled).apply();
        Log.debug("A4S|tracking " + (disabled ? "disabled" : "enabled"));
    }

    public static boolean isTrackingDisabled(Context context) {
        return prefs(context).getBoolean("trackingDisabled", false);
    }

    /** True when running in the SDK's own ":a4s" process. */
    public static boolean isInAccengageProcess(Context context) {
        String processName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return processName != null && processName.endsWith(":a4s");
    }

    /** Hands the device's Accengage id to the callback. */
    public void getA4SId(Callback<String> callback) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("a4sId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("a4sId", id).apply();
        }
        if (callback != null) {
            callback.onResult(id);
        }
    }

    /** Sends an event to Accengage, unless tracking is disabled. */
    public void trackEvent(String name, String value) {
        if (isTrackingDisabled(context)) {
            Log.debug("A4S|tracking disabled, event dropped: " + name);
            return;
        }
        // This stub only writes the event to the log and sends nothing, unlike the Accengage SDK,
        // which sends it to Accengage.
        Log.info("A4S|event " + name + "=" + value);
    }

    /**
     * Shows the local notification kept under this id. The core keeps each local notification it schedules as its
     * payload Bundle ("title", "body", and what PushIntentFactory opens), serialized by the SDK's BundleSerializer,
     * in the SharedPreferences LOCAL_NOTIFICATIONS under its id.
     */
    public void handleLocalNotification(String localNotificationId) {
        Log.debug("A4S|handleLocalNotification id=" + localNotificationId);
        String stored = context.getSharedPreferences(LOCAL_NOTIFICATIONS, Context.MODE_PRIVATE).getString(localNotificationId, null);
        if (stored == null) {
            Log.warn("A4S|no local notification " + localNotificationId);
            return;
        }
        Bundle payload;
        try {
            payload = new BundleDeserializer().deserialize(stored);
        } catch (JSONException e) {
            Log.internal("A4S|unreadable local notification " + localNotificationId, e);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("a4s", "Accengage", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, "a4s").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(payload.getString("title")).setContentText(payload.getString("body")).setAutoCancel(true);
        Intent open = PushIntentFactory.create(context, payload);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, localNotificationId.hashCode(), open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(localNotificationId, 0, builder.build());
    }

    public void setPushIntent(Intent intent) {
        this.pushIntent = intent;
    }

    public Intent getPushIntent() {
        return pushIntent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface Callback<T> {
        void onResult(T result);

        void onError(int errorCode, String errorMessage);
    }
}
