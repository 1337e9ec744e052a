/*
 * Robolectric tests of the Accengage SDK's notification entry points. The first test follows a
 * push action link from NotificationActionsActivity into the home screen, then checks that
 * NotificationAppProxyActivity starts the wrapped activity, keeps the push intent on A4S, and
 * finishes. The second test stores a local notification the way the core keeps it, delivers its
 * alarm broadcast, and checks the notification that results.
 */
package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ad4screen.sdk.serialization.BundleSerializer;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accengage: notification actions and local notifications, where its core calls them. */
@RunWith(RobolectricTestRunner.class)
public class AccengageTest {

    /**
     * Runs once before both tests.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void aNotificationsActionOpensItsLinkInTheAppAndTheProxyItsScreen() {
        AppHarness.startHome();
        Application app = RuntimeEnvironment.getApplication();

        // a push action with a link: its activity builds the action's intent and starts it, and the app shows the link's screen
        Bundle payload = new Bundle();
        payload.putString("url", "ralsavia://opensettings");
        // The payload travels under the SDK's GCM payload extra, and the activity reads the
        // action's link from it when set up.
        Robolectric.buildActivity(NotificationActionsActivity.class,
                new Intent(app, NotificationActionsActivity.class).putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", payload)).setup();
        // The started intent carries the link as its data; that is what the app later routes on.
        Intent action = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("ralsavia://opensettings"), action.getData());
        PPNativeHomeActivity home = AppHarness.startHome(action);
        // Passes once the settings fragment is attached under its tag, and gives up after 10000
        // ms.
        AppHarness.waitFor("the settings", () -> home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG") != null, 10000);

        // a notification opened through the proxy: the SDK keeps its push intent, the proxy starts the notification's screen
        Intent open = new Intent(app, PPNativeHomeActivity.class);
        // The proxy receives both the SDK's push intent and the app intent it has to start.
        NotificationAppProxyActivity proxy = Robolectric.buildActivity(NotificationAppProxyActivity.class, new Intent(app, NotificationAppProxyActivity.class)
                .putExtra("push_intent", new Intent("com.ad4screen.sdk.intent.action.OPEN").putExtra("id", "n-1"))
                .putExtra("activity_intent", open)).setup().get();
        // Only the component is compared, since the proxy may start a different Intent instance
        // aimed at the same screen.
        assertEquals(open.getComponent(), shadowOf(proxy).getNextStartedActivity().getComponent());
        assertNotNull(A4S.get(app).getPushIntent());
        assertEquals("n-1", A4S.get(app).getPushIntent().getStringExtra("id"));
        // The proxy finishes itself after passing control on.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void aLocalNotificationsAlarmShowsItWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the core keeps the local notification it scheduled; its alarm then reaches the receiver
        Bundle payload = new Bundle();
        payload.putString("title", "New issue");
        payload.putString("body", "The June issue is out");
        payload.putString("url", "ralsavia://opensettings");
        // commit() writes synchronously, so the notification is stored under id n-7 before the
        // broadcast looks it up.
        app.getSharedPreferences(A4S.LOCAL_NOTIFICATIONS, 0).edit().putString("n-7", new BundleSerializer().serialize(payload).toString()).commit();
        // The id travels as the data URI's scheme-specific part. The explicit class sends the
        // broadcast straight to the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("a4slocalnotif:n-7")).setClass(app, AccLocalNotificationReceiver.class));
        // Runs the queued broadcast on the main looper so that the receiver has posted its
        // notification before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification means the alarm produced no duplicates.
        assertEquals(1, shown.size());
        assertEquals("New issue", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The June issue is out", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent's saved intent carries the payload's link as its data.
        assertEquals(Uri.parse("ralsavia://opensettings"), shadowOf(shown.get(0).contentIntent).getSavedIntent().getData());
    }
}
