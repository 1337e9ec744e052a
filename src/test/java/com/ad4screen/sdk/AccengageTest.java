package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accengage: a notification's action and the notification proxy run through the app. */
@RunWith(RobolectricTestRunner.class)
public class AccengageTest {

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
        Robolectric.buildActivity(NotificationActionsActivity.class,
                new Intent(app, NotificationActionsActivity.class).putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", payload)).setup();
        Intent action = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("ralsavia://opensettings"), action.getData());
        PPNativeHomeActivity home = AppHarness.startHome(action);
        AppHarness.waitFor("the settings", () -> home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG") != null, 10000);

        // a notification opened through the proxy: the SDK keeps its push intent, the proxy starts the notification's screen
        Intent open = new Intent(app, PPNativeHomeActivity.class);
        NotificationAppProxyActivity proxy = Robolectric.buildActivity(NotificationAppProxyActivity.class, new Intent(app, NotificationAppProxyActivity.class)
                .putExtra("push_intent", new Intent("com.ad4screen.sdk.intent.action.OPEN").putExtra("id", "n-1"))
                .putExtra("activity_intent", open)).setup().get();
        assertEquals(open.getComponent(), shadowOf(proxy).getNextStartedActivity().getComponent());
        assertNotNull(A4S.get(app).getPushIntent());
        assertEquals("n-1", A4S.get(app).getPushIntent().getStringExtra("id"));
        assertTrue(proxy.isFinishing());
    }
}
