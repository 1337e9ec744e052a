/*
 * Opens the free PDF issue and taps the page's mailto link, then waits for the reader to start the
 * mail intent. The intent must be a multiple send with the link's recipient, copy, subject and
 * text, and exactly one picture attached whose file is not empty.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mailto link of a page shares it by mail: recipients, subject, text, and its pictures attached. */
@RunWith(RobolectricTestRunner.class)
public class MailShareTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void mailtoLinkBuildsTheMessageWithItsPictures() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        // the mailto link of metadata.xml on page 1, whose text holds the page's picture
        ReaderHarness.tap(reader, 295, 320);

        Intent[] mail = new Intent[1];
        // The intent is started only once the message and its attachment are built, so this polls
        // for up to 20 s; the one-element array lets the lambda hand the intent back.
        AppHarness.waitFor("the mail to be sent", () -> (mail[0] = shadowOf(reader).getNextStartedActivity()) != null, 20000);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail[0].getAction());
        assertEquals("motori@ralsavia.example", mail[0].getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("desk@ralsavia.example", mail[0].getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals("Electric scooters", mail[0].getStringExtra(Intent.EXTRA_SUBJECT));
        // Trimmed, so whitespace around the text does not count.
        assertEquals("Read this page", String.valueOf(mail[0].getCharSequenceExtra(Intent.EXTRA_TEXT)).trim());
        ArrayList<Uri> pictures = mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, pictures.size());
        // The attachment's path must name a real file with content, not just a URI.
        assertTrue(new File(pictures.get(0).getPath()).length() > 0);
    }
}
