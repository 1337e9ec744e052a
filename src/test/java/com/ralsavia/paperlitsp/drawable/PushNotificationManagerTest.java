package com.ralsavia.paperlitsp.drawable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.NotificationOpenedReceiver;
import com.onesignal.OneSignal;
import com.ralsavia.backend.BackendServer;
import com.ralsavia.backend.Store;
import com.ralsavia.paperlitsp.AppHarness;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Push: the app registers its push token with the backend, and an opened notification runs its link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushNotificationManagerTest.PushTokenSource.class)
public class PushNotificationManagerTest {

    /**
     * Shared with every other test in the JVM. Its store also holds what earlier tests sent, so
     * checks look for values or count from a snapshot.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppHarness.backend();
    }

    /**
     * The device's push identity, which comes from the OneSignal service and the platform's push
     * token service, neither of which a test reaches: it answers with a player id and a token.
     */
    @Implements(className = "com.onesignal.OneSignal", isInAndroidSdk = false)
    public static class PushTokenSource {
        @Implementation
        protected static void idsAvailable(OneSignal.IdsAvailableHandler handler) {
            // Posted rather than called, so the ids arrive on the main looper as a later callback
            // would. They are seen only once waitFor turns the looper.
            new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable("player-7", "push-token-7"));
        }
    }

    @Test
    public void theTokenReachesTheBackendAndAnOpenedNotificationRunsItsLink() throws Exception {
        AppHarness.startHome();
        Store store = backend.getStore();
        AppHarness.waitFor("the push token at the backend", () -> store.pushTokens().containsValue("push-token-7"), 10000);

        // the user opens a notification whose link updates the DPM token
        Application app = RuntimeEnvironment.getApplication();
        JSONObject notification = new JSONObject().put("alert", "Your new issue")
                .put("custom", new JSONObject().put("i", "notification-1").put("u", "ralsavia://updatedpmtoken?dpmToken=tok-push").toString());
        new NotificationOpenedReceiver().onReceive(app, new Intent(app, NotificationOpenedReceiver.class)
                .putExtra("onesignalData", notification.toString()).putExtra("androidNotificationId", 1));
        // Opening the notification starts an activity whose data is the notification's link.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("ralsavia://updatedpmtoken?dpmToken=tok-push"), link.getData());

        // The count is taken before the launch, so the event read below is the first one this
        // launch added.
        int events = store.analyticsEvents().size();
        AppHarness.startHome(link);
        AppHarness.waitFor("the dpm token", () -> store.analyticsEvents().size() > events, 10000);
        assertEquals("tok-push", store.analyticsEvents().get(events).get("dpmToken"));
    }
}
