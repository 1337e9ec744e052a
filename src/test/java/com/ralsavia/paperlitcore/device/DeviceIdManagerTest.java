package com.ralsavia.paperlitcore.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.ralsavia.paperlitsp.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device id: made at the first start, kept in preferences and mirrored to shared storage. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    private static void launch() {
        AppHarness.launchFromSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void theIdMadeAtTheFirstStartIsReadBackFromStorageOnceThePreferencesAreCleared() {
        launch();
        String id = DeviceIdManager.getInstance().getDeviceId();
        // The id is the failure message, so a wrong prefix shows the whole value.
        assertTrue(id, id.startsWith("A-"));

        // the app's data is cleared, and the id the device would derive now is another one
        app.getSharedPreferences("deviceidmanager_prefskey", 0).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0c9d8e7f6a5b4c3d");
        launch();

        // Preferences are empty and ANDROID_ID differs, so equality can only come from the copy in
        // shared storage.
        assertEquals(id, DeviceIdManager.getInstance().getDeviceId());
    }

    @Test
    public void withoutSharedStorageTheIdOfTheOldLibraryIsTakenOver() {
        // device() mounts storage only while ANDROID_ID is unset. Calling it here means launch()'s
        // own call leaves the "removed" state below in place.
        AppHarness.device();
        ShadowEnvironment.setExternalStorageState("removed");
        app.getSharedPreferences("pputilities_prefs", 0).edit().putString("prefs_device_id", "A-legacy-7").commit();

        launch();

        assertEquals("A-legacy-7", DeviceIdManager.getInstance().getDeviceId());
        // A null here shows the legacy key was removed after the takeover, not kept as a second
        // copy.
        assertNull(app.getSharedPreferences("pputilities_prefs", 0).getString("prefs_device_id", null));
    }
}
