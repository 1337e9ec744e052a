/*
 * Starts the home, then passes three reader URLs through PPApplication and checks each effect. The
 * login host starts PPHeaderActivity with the decoded target URL as its data, and an unknown host
 * calls back with an empty string. The close host finishes the home, so that check runs last.
 */
package com.ralsavia.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader's own ralsavia:// hosts, as PPApplication.openUrl handles them. */
@RunWith(RobolectricTestRunner.class)
public class PPApplicationUrlTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void readerHostsRunTheirAction() {
        PPNativeHomeActivity home = AppHarness.startHome();

        // The target URL is encoded into the path, and the intent's data must equal the original
        // before encoding.
        PPApplication.openUrl(home, "ralsavia://androidOAuthLogin/" + Uri.encode("http://127.0.0.1:8765/web/login.html?next=app"));
        AppHarness.settle(300);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/web/login.html?next=app", login.getDataString());

        // The array lets the callback write its answer. It is asserted right after the call with
        // no wait, so the callback must run synchronously, and a callback that never runs leaves
        // null and fails.
        String[] answer = {null};
        PPApplication.openUrlWithCallback(home, "ralsavia://nosuchpanel", result -> answer[0] = result);
        assertEquals("an unknown host without a configured url answers empty", "", answer[0]);

        PPApplication.openUrl(home, "ralsavia://close");
        assertTrue(home.isFinishing());
    }
}
