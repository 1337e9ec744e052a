package com.ralsavia.paperlitsp.internal.navigation;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A READ link to an issue the user may not read (for sale, unpaid) shows the paywall, not a reader. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void anIssueForSaleGoesToThePaywallInsteadOfAReader() {
        ActivityController<PPNativeHomeActivity> home = ReaderHarness.homeFromLink("ralsavia://READ/ralsavia-motori/2026-12/0");

        AppHarness.waitFor("the paywall", () -> home.get().getSupportFragmentManager()
                .findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") != null, 30000);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
