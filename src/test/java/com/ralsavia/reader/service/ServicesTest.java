/*
 * Checks two of the reader's services: that starting the home starts the social service, and that
 * the reader service, once bound, shows a message as a toast and cancels that toast when
 * destroyed.
 */
package com.ralsavia.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsavia.paperlitsp.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The reader's services as the code starts and binds them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void homeStartsTheSocialServiceAndTheReaderServiceShowsItsMessages() {
        AppHarness.startHome();
        Intent social = null;
        // Drains the application's queue of started services in order and keeps the last one
        // naming SocialService, so other services the home starts are skipped rather than failing
        // the test.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (SocialService.class.getName().equals(started.getComponent().getClassName())) {
                social = started;
            }
        }
        assertNotNull("the home starts the social service", social);

        // Bound as the reader's application binds it, it shows each message the reader hands it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderService.class);
        // The controller creates and binds the service; onBind is then called directly, because
        // the binder is needed to reach the service object.
        ServiceController<ReaderService> reader = Robolectric.buildService(ReaderService.class, intent).create().bind();
        ReaderService service = ((ReaderBinder) reader.get().onBind(intent)).getService();
        service.showMessage("ralsavia://thumbnails");
        // Lets the main looper run so the toast is shown before its text is read.
        AppHarness.settle(200);
        assertEquals("ralsavia://thumbnails", ShadowToast.getTextOfLatestToast());
        // Destroying the service must cancel the toast it showed.
        reader.destroy();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }
}
