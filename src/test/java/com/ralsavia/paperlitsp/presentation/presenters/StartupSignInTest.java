/*
 * Starts the home against the test backend and waits up to twenty seconds for a Firebase user to
 * appear. It then requires that user's uid to equal the device id, so the token the backend hands
 * out at startup must sign the device in under its own id.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import static org.junit.Assert.assertEquals;

import com.google.firebase.auth.FirebaseAuth;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitsp.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At startup the backend's custom token signs the device in to the live-config service. */
@RunWith(RobolectricTestRunner.class)
public class StartupSignInTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void theStartupTokenSignsTheDeviceInToTheLiveConfigService() {
        AppHarness.startHome();
        AppHarness.waitFor("the live-config sign-in", () -> FirebaseAuth.getInstance().getCurrentUser() != null, 20000);
        assertEquals(DeviceIdManager.getInstance().getDeviceId(), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
