/*
 * Checks that the backup agent puts the device id back after the preference file holding it is
 * wiped. The test launches the app from the splash so the id manager has an id, builds the agent
 * through Robolectric, clears the preferences, and then calls the restore-finished hook. Last, it
 * compares the id with the one read before the wipe.
 */
package com.ralsavia.paperlitsp.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitsp.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backup agent keeps the device id in the backed-up preferences and puts it back on a restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupAgentImplTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void aRestoredBackupBringsTheDeviceIdBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.launchFromSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        String id = DeviceIdManager.getInstance().getDeviceId();

        BackupAgentImpl agent = Robolectric.buildBackupAgent(BackupAgentImpl.class).create().get();
        // The null check right after shows the id manager reads its id from this preference file,
        // so the restore below has to write it back into that same file.
        app.getSharedPreferences("deviceidmanager_prefskey", 0).edit().clear().commit();
        assertNull(DeviceIdManager.getInstance().getDeviceId());

        agent.onRestoreFinished();

        assertEquals(id, DeviceIdManager.getInstance().getDeviceId());
    }
}
