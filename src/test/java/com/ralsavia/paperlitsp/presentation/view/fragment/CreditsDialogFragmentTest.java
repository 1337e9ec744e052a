/*
 * Opens Credits from the side menu and checks the version line, the device id prefix and the
 * privacy link's label. It then taps the link and checks the web dialog's url argument. The dialog
 * is found by its tag, and the url is read from the fragment's arguments rather than from a loaded
 * page.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Credits, opened from the side menu: the app's version and device id, and the privacy and terms page it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CreditsDialogFragmentTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void showsTheAppAndOpensThePrivacyPage() {
        PPNativeHomeActivity home = AppHarness.startHome();
        AppHarness.tapSideMenuItem(home, "Credits");
        View page = AppHarness.waitForScreen(home, "PPNativeHomeActivity.creditsFragment").getView();
        assertEquals("Version 1.0 - 1", ((TextView) page.findViewById(R.id.sp_credits_version)).getText().toString());
        // Only the prefix is checked; the rest of the id is not fixed by this test.
        assertTrue(((TextView) page.findViewById(R.id.sp_credits_device_id)).getText().toString().startsWith("Device id: A-"));
        assertEquals("Read privacy policy/Terms of use", ((TextView) page.findViewById(R.id.sp_credits_privacy)).getText().toString());

        page.findViewById(R.id.sp_credits_privacy).performClick();
        // The privacy page opens as a fragment added to the home's fragment manager under this
        // tag, with a url on the local server.
        AppHarness.waitFor("the privacy page", () -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") != null, 5000);
        assertEquals("http://127.0.0.1:8765/web/privacy.html",
                home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment").getArguments().getString("WebDialogFragment.url"));
    }
}
