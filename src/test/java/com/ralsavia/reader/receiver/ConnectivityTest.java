/*
 * Checks that a home started with no network shows its offline dialog, then reacts when the
 * system's connectivity broadcast reports a Wi-Fi network, and again when the network goes away. A
 * local receiver records the action of every local broadcast that matches its filter, so each
 * phase can assert which notices arrived and which did not. The list is cleared between the two
 * phases, so the going-offline phase is judged only on its own broadcasts.
 */
package com.ralsavia.reader.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home started offline notices the network coming back, and the app notices it going away again. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /**
     * Runs once before any test of the class, ahead of every activity a test starts.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void offlineHomeNoticesTheNetworkComingAndGoing() {
        Context app = RuntimeEnvironment.getApplication();
        // Filled in onReceive; local broadcasts are handed out through the main looper, so settle
        // must run before the list is read.
        List<String> changes = new ArrayList<>();
        BroadcastReceiver watcher = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { changes.add(intent.getAction()); }
        };
        // Only these three actions are recorded: the two connection-change notices and the home's
        // own went-online notice.
        IntentFilter filter = new IntentFilter("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline");
        filter.addAction("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline");
        filter.addAction("PPNativeHomeActivity.appwentonline");
        LocalBroadcastManager.getInstance(app).registerReceiver(watcher, filter);

        // Offline before the home starts, so the home opens with no network and adds the fragment
        // tagged OfflineDialog.
        AppHarness.goOffline();
        PPNativeHomeActivity home = AppHarness.startHome();
        AppHarness.settle(500);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("OfflineDialog"));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the network state sends nothing by itself; the CONNECTIVITY_ACTION broadcast
        // below is what makes the app look at it again.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sent on the application context, as the system sends it, not through the local manager
        // the watcher listens on.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.settle(500);

        // The list's text is the failure message, so a failing assert shows every action that did
        // arrive.
        assertTrue(changes.toString(), changes.contains("PPNativeHomeActivity.appwentonline"));
        assertTrue(changes.toString(), changes.contains("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline"));
        assertFalse(changes.toString(), changes.contains("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline"));

        // Cleared so that the asserts below see only what the going-offline broadcast caused.
        changes.clear();
        AppHarness.goOffline();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.settle(500);
        assertTrue(changes.toString(), changes.contains("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline"));
        assertFalse(changes.toString(), changes.contains("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline"));
    }
}
