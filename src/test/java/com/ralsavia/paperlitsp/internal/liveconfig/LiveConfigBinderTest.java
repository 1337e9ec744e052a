package com.ralsavia.paperlitsp.internal.liveconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.firebase.client.snapshot.IndexedNode;
import com.firebase.client.snapshot.NodeUtilities;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.service.firebase.FirebaseService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Live configuration: a change pushed to the live-config service updates the settings and restyles the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveConfigBinderTest.LiveConfigService.class)
public class LiveConfigBinderTest {

    /**
     * The location the app reads from its preferences. push matches listeners against this exact
     * string.
     */
    private static final String LIVE_URL = "http://127.0.0.1:8765/live/ralsavia-sp";

    /**
     * The live-config service, which the served Firebase client reaches over a websocket no test
     * has: the client's listeners are kept here, and a change pushed to a location goes to them.
     */
    @Implements(value = Query.class, isInAndroidSdk = false)
    public static class LiveConfigService {
        /**
         * listened only grows, so a listener added and then removed still counts as having
         * listened. Both collections are static and outlive a test.
         */
        static final List<Query> listened = new CopyOnWriteArrayList<>();
        /**
         * One listener per query: a second add on the same query replaces the first.
         */
        static final Map<Query, ValueEventListener> listeners = new java.util.concurrent.ConcurrentHashMap<>();
        @RealObject
        Query query;

        @Implementation
        protected ValueEventListener addValueEventListener(ValueEventListener listener) {
            // The real body is not run, so the client never connects; the listener is only kept.
            listened.add(query);
            listeners.put(query, listener);
            return listener;
        }

        @Implementation
        protected void removeEventListener(ValueEventListener listener) {
            // The two-argument remove drops the entry only if it still holds this listener.
            listeners.remove(query, listener);
        }

        static void push(String url, Object value) {
            // Listeners are matched by their ref's string form. Each match gets its snapshot on
            // the main looper, as a change from the service would arrive.
            listeners.forEach((location, listener) -> {
                if (location.getRef().toString().equals(url)) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(
                            new DataSnapshot(location.getRef(), IndexedNode.from(NodeUtilities.NodeFromJSON(value)))));
                }
            });
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void aPushedChangeUpdatesTheSettingsAndRestylesTheScreens() {
        // The change sets two ui colours, one English string and the newsstand title. Map.of
        // rejects null keys and values.
        PPNativeHomeActivity home = startWithLiveConfig("ralsavia://opencontactus", Map.of(
                "ui", Map.of("primary-background-color-1", "#123456", "primary-tint-color-1", "#FAFAFA"),
                "strings", Map.of("en", Map.of("help-us-label", "Write to the editors")),
                "newsstand", Map.of("newsstand-title", "Edicola live")));

        // the link's contact form takes its label and colours from the settings by their keys
        AppHarness.waitFor("the contact form", () -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.contactUsFragment") != null, 10000);
        View form = home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.contactUsFragment").getView();
        TextView title = form.findViewById(R.id.fragment_contact_us_title);
        assertEquals("Write to the editors", title.getText().toString());
        // Colour ints carry alpha, so #FAFAFA from the settings reads as 0xFFFAFAFA.
        assertEquals(0xFFFAFAFA, title.getCurrentTextColor());
        assertEquals(0xFF123456, ((ColorDrawable) form.findViewById(R.id.contact_us_main_container).getBackground()).getColor());
        // Closing the form brings the newsstand back for the checks that follow.
        form.findViewById(R.id.close).performClick();

        // the theme's tint reaches the views that show its colour resource: an issue row's name, and the Bookmarks tab's panel by its style
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains("Ralsavia Weekly 48/2026"), 20000);
        TextView rowName = home.findViewById(R.id.issue_list_element_issue_name);
        assertEquals("Ralsavia Weekly 48/2026", rowName.getText().toString());
        assertEquals(0xFFFAFAFA, rowName.getCurrentTextColor());
        // findText returns null when Bookmarks is not shown, so this click fails if the tab is
        // missing.
        AppHarness.findText(home, "Bookmarks").performClick();
        assertEquals(0xFFFAFAFA, ((TextView) home.findViewById(R.id.tv_archivepanel_no_issue)).getCurrentTextColor());
    }

    /**
     * Starts the app from a link with the live configuration an app viewer chose on an earlier run,
     * pushes the given change from the live-config service, and returns the home the splash then opens.
     */
    private static PPNativeHomeActivity startWithLiveConfig(String link, Map<String, Object> change) {
        // the app viewer chose this app's live configuration on an earlier run
        Application app = RuntimeEnvironment.getApplication();
        // apply updates the in-memory preferences at once, so the splash started below already
        // reads this location.
        app.getSharedPreferences("Ralsavia", 0).edit().putString("FirebaseService.firebaseUrl", LIVE_URL).apply();
        boolean[] updated = new boolean[1];
        // Registered before the splash starts, so a configuration broadcast sent during startup is
        // not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter("SPApplication.configurationUpdated"));
        // The same preparation launchFromSplash does. The splash is built by hand here because a
        // link starts it and the live-config service has to run in between.
        AppHarness.bindServices(BillingSPService.class, FirebaseDatabaseService.class);
        AppHarness.device();
        AppHarness.grantStorage();
        SPSplashScreenActivity splash = Robolectric.buildActivity(SPSplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();

        // the system runs the live-config service that the configuration manager starts
        Intent[] service = new Intent[1];
        AppHarness.waitFor("the live-config service to be started", () -> (service[0] = startedLiveConfigService(app)) != null, 20000);
        // Robolectric records a started service but never runs it, so the test creates it and
        // delivers the start itself.
        Robolectric.buildService(FirebaseService.class, service[0]).create().startCommand(0, 1);
        // The listener appears once the service has set up its query; a push before that would
        // reach no one.
        AppHarness.waitFor("the live-config listener", () -> !LiveConfigService.listened.isEmpty(), 10000);

        LiveConfigService.push(LIVE_URL, change);
        // Waits for the broadcast the app sends once the pushed change is applied.
        AppHarness.waitFor("the settings updated", () -> updated[0], 10000);

        // the splash goes on to the home once the settings are updated
        Intent[] next = new Intent[1];
        AppHarness.waitFor("the splash to start the home", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000);
        // Services were bound above, so the home is started directly rather than through
        // startHome.
        return AppHarness.start(PPNativeHomeActivity.class, next[0]);
    }

    private static Intent startedLiveConfigService(Application app) {
        // getNextStartedService consumes each intent it returns, so other services started before
        // this one are dropped while searching.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (FirebaseService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
