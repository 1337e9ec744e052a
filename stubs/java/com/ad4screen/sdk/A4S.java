// Stand-in for the Accengage SDK entry point (com.ad4screen.sdk.A4S), which is not available:
// keeps the device's Accengage id, the tracking switch and the last push intent locally.
package com.ad4screen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class A4S {

    private static final String PREFS = "com.ad4screen.sdk.A4S";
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
        Log.info("A4S|event " + name + "=" + value);
    }

    public void handleLocalNotification(String localNotificationId) {
        Log.debug("A4S|handleLocalNotification id=" + localNotificationId);
        prefs(context).edit().putString("lastLocalNotification", localNotificationId).apply();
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
