/*
 * Opens the settings from the side menu and checks that the push switch starts on and the storage
 * switch starts off. It flips both, closes the screen and reopens it. The reopened screen is a new
 * fragment, so its switches must show the flipped values read back from what the app saved.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, opened from the side menu: the push and storage switches are kept and shown again when it reopens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    /**
     * Returns the settings fragment once the harness sees its tag on screen.
     */
    private static Fragment open(PPNativeHomeActivity home) {
        AppHarness.tapSideMenuItem(home, "Settings");
        return AppHarness.waitForScreen(home, "SettingsFragment.TAG");
    }

    private static Switch toggle(Fragment settings, int id) {
        return settings.getView().findViewById(id);
    }

    @Test
    public void switchesAreKeptAndReadBack() {
        PPNativeHomeActivity home = AppHarness.startHome();
        Fragment settings = open(home);
        assertTrue("push is on by default", toggle(settings, R.id.switch_push).isChecked());
        assertFalse("the app's own storage by default", toggle(settings, R.id.switch_sdcard).isChecked());

        toggle(settings, R.id.switch_push).performClick();
        toggle(settings, R.id.switch_sdcard).performClick();
        // Also passes at once if the dialog never appeared, so this only ensures no move is still
        // running when the screen closes.
        AppHarness.waitFor("the move to the shared storage", () -> home.getSupportFragmentManager().findFragmentByTag("wait_deleting_dialog") == null, 5000);

        settings.getView().findViewById(R.id.close).performClick();
        // Waiting for the old fragment to leave keeps open() below from returning the closing one.
        AppHarness.waitFor("the settings to close", () -> home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG") == null, 5000);
        // The variable is reassigned to the new fragment, so the checks below cannot read the old
        // views.
        settings = open(home);
        assertFalse(toggle(settings, R.id.switch_push).isChecked());
        assertTrue(toggle(settings, R.id.switch_sdcard).isChecked());
    }
}
