package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitcore.ui.OfflineDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher's splash, then the native home with what the backend serves. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void startsAtTheHomeWithTheServedIssues() {
        PPNativeHomeActivity home = AppHarness.startHome();
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains("Ralsavia Weekly 46/2026"), 20000);
        AppHarness.print("home", home);

        List<String> shown = AppHarness.visibleTexts(home);
        assertTrue(shown.toString(), shown.contains("Ralsavia Weekly 48/2026"));
        assertTrue(shown.toString(), shown.contains("Ralsavia Weekly 47/2026"));
        assertTrue(shown.toString(), shown.contains("Newsstand"));
    }

    @Test
    public void offlineStartShowsTheOfflineDialog() {
        AppHarness.goOffline();
        PPNativeHomeActivity home = AppHarness.startHome();
        AppHarness.settle(500);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("OfflineDialog"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("OfflineDialog") instanceof OfflineDialogFragment);
    }
}
