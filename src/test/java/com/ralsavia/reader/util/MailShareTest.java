package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mailto link of a page shares it by mail: recipients, subject, text, and its pictures attached. */
@RunWith(RobolectricTestRunner.class)
public class MailShareTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    @Test
    public void mailtoLinkBuildsTheMessageWithItsPictures() {
        PPNativeHomeActivity home = AppHarness.startHome();
        String link = "mailto:editor@ralsavia.example?subject=Lighthouse%20keepers&cc=desk@ralsavia.example"
                + "&body=<p>Read this page<img src=\"" + base + "/content/1001/pages/1.png\"/></p>";
        PPApplication.openUrl(home, link);

        Intent[] mail = new Intent[1];
        AppHarness.waitFor("the mail to be sent", () -> (mail[0] = shadowOf(home).getNextStartedActivity()) != null, 20000);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail[0].getAction());
        assertEquals("editor@ralsavia.example", mail[0].getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("desk@ralsavia.example", mail[0].getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals("Lighthouse keepers", mail[0].getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Read this page", String.valueOf(mail[0].getCharSequenceExtra(Intent.EXTRA_TEXT)).trim());
        ArrayList<Uri> pictures = mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, pictures.size());
        assertTrue(new File(pictures.get(0).getPath()).length() > 0);
    }
}
