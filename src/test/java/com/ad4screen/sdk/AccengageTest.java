package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ad4screen.sdk.common.persistence.ObjectSerializer;
import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;
import com.ad4screen.sdk.dispatch.OptinArchive;
import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.provider.A4SGeofenceResolver;
import com.ad4screen.sdk.serialization.ArrayListDeserializer;
import com.ad4screen.sdk.serialization.BundleSerializer;
import com.ad4screen.sdk.serialization.ConcurrentHashMapDeserializer;
import com.ad4screen.sdk.serialization.DeviceInformationDeserializer;
import com.ad4screen.sdk.serialization.FrameLayoutParamsDeserializer;
import com.ad4screen.sdk.serialization.IntentDeserializer;
import com.ad4screen.sdk.serialization.LocationDeserializer;
import com.ad4screen.sdk.serialization.OptinInfoDeserializer;
import com.ad4screen.sdk.service.geofence.GeofenceManager;
import com.ad4screen.sdk.service.internal.tracking.OptinInfo;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;
import com.ad4screen.sdk.util.plugin.DeviceGeofencing;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accengage: the SDK's start, local notifications, notification actions, geofences and stored data, where its core calls them. */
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

    @Test
    public void theProviderStartsTheSdkAsTheSystemCreatesIt() {
        assertFalse(SdkInitializer.getInstance().isInitialized());
        Robolectric.setupContentProvider(AccInitProvider.class);
        assertTrue(SdkInitializer.getInstance().isInitialized());
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.ralsavia.paperlitsp.AccInitProvider"));
    }

    @Test
    public void aLocalNotificationsAlarmShowsItWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the core keeps the local notification it scheduled; its alarm then reaches the receiver
        Bundle payload = new Bundle();
        payload.putString("title", "New issue");
        payload.putString("body", "The June issue is out");
        payload.putString("url", "ralsavia://opensettings");
        app.getSharedPreferences(A4S.LOCAL_NOTIFICATIONS, 0).edit().putString("n-7", new BundleSerializer().serialize(payload).toString()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("a4slocalnotif:n-7")).setClass(app, AccLocalNotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New issue", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The June issue is out", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Uri.parse("ralsavia://opensettings"), shadowOf(shown.get(0).contentIntent).getSavedIntent().getData());
    }

    @Test
    public void theNearestGeofencesStayRegisteredAsTheDeviceMoves() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).simulateLocation(location(48.8566, 2.3522)); // Paris
        new A4SGeofenceResolver(app).updateGeofences(Arrays.asList(geofence("paris", 48.86, 2.35), geofence("lyon", 45.76, 4.84), geofence("berlin", 52.52, 13.40)));
        GeofenceManager manager = new GeofenceManager(() -> app);
        manager.setMonitorLimit(2);

        manager.refreshNearestGeofences(true, false);
        Map<String, Geofence> regions = DeviceGeofencing.getInstance().getMonitoredRegions();
        assertEquals(new HashSet<>(Arrays.asList("paris", "lyon", "LIMIT")), regions.keySet());
        Geofence limit = regions.get("LIMIT");
        assertEquals(48.8566, limit.getLatitude(), 1e-6);
        assertEquals(0.75 * distance(48.8566, 2.3522, 45.76, 4.84), limit.getRadius(), 1);

        // the device leaves the LIMIT zone near Berlin: the nearest ones from there are registered instead
        Location berlin = location(52.5, 13.4);
        shadowOf(locations).simulateLocation(berlin);
        Bundle exit = new Bundle();
        exit.putStringArray("ids", new String[] {"LIMIT"});
        exit.putInt("transition", Geofence.GEOFENCE_TRANSITION_EXIT);
        manager.handleGeofences(exit, berlin);
        regions = DeviceGeofencing.getInstance().getMonitoredRegions();
        assertEquals(new HashSet<>(Arrays.asList("berlin", "paris", "LIMIT")), regions.keySet());
        assertEquals(52.5, regions.get("LIMIT").getLatitude(), 1e-6);
    }

    @Test
    public void theOptinArchiveAndTheSerializersKeepTheirData() throws Exception {
        OptinArchive archive = OptinArchive.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("UNKNOWN", archive.getOptinData());
        archive.setOptinData(OptinType.YES);
        archive.setOptinGeoloc(OptinType.NO);
        assertEquals("YES", archive.getOptinData());
        assertEquals("NO", archive.getOptinGeoloc());

        // what the core keeps, written by ObjectSerializer and read back by the matching deserializer
        Bundle inner = new Bundle();
        inner.putString("url", "ralsavia://opensettings");
        Intent push = (Intent) roundTrip(new Intent("com.ad4screen.sdk.intent.action.OPEN").putExtra("id", "n-1").putExtra("count", 3).putExtra("payload", inner), new IntentDeserializer());
        assertEquals("com.ad4screen.sdk.intent.action.OPEN", push.getAction());
        assertEquals("n-1", push.getStringExtra("id"));
        assertEquals(3, push.getIntExtra("count", 0));
        assertEquals("ralsavia://opensettings", push.getBundleExtra("payload").getString("url"));

        OptinInfo optin = new OptinInfo();
        optin.setOptinData(true);
        optin.setSource("app");
        optin = (OptinInfo) roundTrip(optin, new OptinInfoDeserializer());
        assertEquals(Boolean.TRUE, optin.getOptinData());
        assertNull(optin.getOptinGeoloc());
        assertEquals("app", optin.getSource());

        DeviceInformation device = new DeviceInformation();
        device.set("favourite", "Vogue");
        device.increment("opened", 2);
        device = (DeviceInformation) roundTrip(device, new DeviceInformationDeserializer());
        assertEquals("Vogue", device.getUdiMap().get("favourite").getValue());
        assertEquals("increment", device.getUdiMap().get("opened").getAction());

        Location where = (Location) roundTrip(location(48.8566, 2.3522), new LocationDeserializer());
        assertEquals(2.3522, where.getLongitude(), 1e-9);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(1, 2, 3, 4);
        params = (FrameLayout.LayoutParams) roundTrip(params, new FrameLayoutParamsDeserializer());
        assertEquals(Arrays.asList(100, -2, Gravity.BOTTOM, 1, 2, 3, 4),
                Arrays.asList(params.width, params.height, params.gravity, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));

        assertEquals(Arrays.asList("a", "b"), roundTrip(new ArrayList<>(Arrays.asList("a", "b")), new ArrayListDeserializer<String>()));
        ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();
        counts.put("opened", 5);
        assertEquals(counts, roundTrip(counts, new ConcurrentHashMapDeserializer<String, Integer>()));
    }

    private static Object roundTrip(Object object, JsonDeserializer deserializer) throws Exception {
        return deserializer.deserialize(new ObjectSerializer().serialize(object).toString());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static Geofence geofence(String id, double latitude, double longitude) {
        Geofence geofence = new Geofence(id);
        geofence.setLatitude(latitude);
        geofence.setLongitude(longitude);
        geofence.setRadius(500);
        return geofence;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }
}
