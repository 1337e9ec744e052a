/*
 * Registers the device's push token with the backend, at most once per stored validity period.
 * register reads a JSON record from private shared preferences. When that record is missing,
 * unreadable or past its expiration, registration runs through the executor and sends the token
 * through the API. Only if the API returns true is the token stored, with an expiration ten days
 * ahead. clearRegistrationToken removes the record, so the next register call sends again.
 */
package com.ralsavia.paperlitsp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class PushRegistrar {

    private AnalyticsTracker analytics;
    private RalsaviaApi pushApi;
    private TaskExecutor executor;

    public PushRegistrar(AnalyticsTracker analytics, RalsaviaApi pushApi, TaskExecutor executor) {
        this.executor = executor;
        this.analytics = analytics;
        this.pushApi = pushApi;
    }

    public void register(String senderId, String registrationId) {
        Context context = PPApplication.getInstance().getApplicationContext();
        if (isTokenExpired(context)) {
            // The lambda captures the application context and runs registerDevice through the
            // executor instead of in the caller.
            executor.execute(() -> registerDevice(registrationId, context));
        }
    }

    private void registerDevice(String registrationId, Context context) {

        String logMessage;
        try {

            logMessage = "Device registered, registration ID=" + registrationId;
            // Passing null as the unregistration id means only the registration branch of
            // handleRegistration runs.
            handleRegistration(context, registrationId, null, () -> saveTokenTask(context, registrationId));

        } catch (Exception ex) {
            logMessage = "Error :" + ex.getMessage();

            // Exceptions from sending or saving the token are reported as an analytics event as
            // well as logged.
            analytics.trackEvent("push-service-error", logMessage);
        }

        Log.d("NewsReader", "SPPushHelperReceiver.register - " + logMessage);

    }

    private static Void saveTokenTask(Context context, String registrationId) throws Exception {
        saveRegistrationToken(context, registrationId);
        return null;
    }


    private boolean isTokenExpired(Context context) {

        SharedPreferences settings = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

        boolean result;

        String jsonData = settings.getString("registrationToken", "");

        try {
            JSONObject json = new JSONObject(jsonData);
            Date currentTimeDate = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any failure counts as expired, including an empty stored string or an expiration
            // that cannot be parsed. Expired means the expiration is not after now. For example, a
            // token saved with an expiration ten days out stays valid until that moment and is
            // sent again on the first call afterwards.
            result = !simpleDataFormat.parse(json.optString("expiration")).after(currentTimeDate);
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }

        return result;
    }

    private void handleRegistration(
            Context context,
            final String regId,
            final String unregId,
            Callable<Void> saveToFSTask
    ) throws Exception {
        if (regId != null) {
            Log.d("NewsReader", "PushService.OnReceive: registrationId = " + regId);
            // The token is saved only when the backend call returned true. After a failed send
            // nothing new is stored, so a later register call tries again.
            if (sendRegistrationId(context, regId)) {
                saveToFSTask.call();
            }
        }
        if (unregId != null) {
            clearRegistrationToken(context);
        }
    }


    private static void saveRegistrationToken(Context context, String registrationId) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expiration is the current time plus ten days, written in the same pattern that
        // isTokenExpired parses.
        cal.add(Calendar.DATE, 10);
        String expiration = format.format(cal.getTime());
        JSONObject json = new JSONObject();
        try {
            json.put("registrationId", registrationId);
            json.put("expiration", expiration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences settings = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("registrationToken", json.toString());
        editor.apply();
    }

    public static void clearRegistrationToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("registrationToken");
        editor.apply();
    }

    private boolean sendRegistrationId(Context context, String regId) {
        boolean result = false;
        try {
            Log.d("NewsReader",
                    "PushService.sendRegistrationIdToServer - sending registration ID "
                            + regId
                            + " to server ");

            // An exception here is logged and leaves the result false, which also skips saving the
            // token.
            result = pushApi.registerPushToken(context, regId);
        } catch (Exception ex) {
            Log.e("NewsReader",
                    "PushService.sendRegistrationIdToServer - exception while checking in: " + ex.getMessage(),
                    ex);
        }

        return result;
    }
}
