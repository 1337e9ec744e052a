/*
 * Checks that the reader's ad slot loads the banner address from the saved settings and shows
 * itself once that page has finished loading. A nested application class saves the settings, then
 * the test opens the free PDF and looks for the slot's web view.
 */
package com.ralsavia.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.NewProcessApplication;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reader's ad slot shows the banner the settings name. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    private static final String BANNER = "http://127.0.0.1:8765/web/ads/banner.html?width=320&height=50&refresh=60";

    /** An install whose settings, kept from an earlier run, enable the reader's banner. */
    public static class BannerInstall extends NewProcessApplication {
        @Override
        public void onCreate() {
            // The settings are saved before super.onCreate(), so they are already on disk when the
            // application's own start-up runs.
            AppHarness.saveConfiguration(this, "{\"advertising\": {\"banner\": {\"enabled\": true, \"customerUrl\": \"" + BANNER + "\"}}}");
            super.onCreate();
        }
    }

    @Test
    @Config(application = BannerInstall.class)
    public void readerShowsTheBannerOfTheSettingsAtTheBottom() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();

        PPAdView slot = (PPAdView) AppHarness.find(reader.findViewById(R.id.reader_root), PPAdView.class::isInstance);
        assertNotNull("the reader's ad slot", slot);
        WebView page = (WebView) AppHarness.find(slot, WebView.class::isInstance);
        // Waits up to 10000 ms until the web view's last loaded address equals BANNER exactly,
        // query string included, so the slot must pass the configured address on unchanged.
        AppHarness.waitFor("the banner's page", () -> BANNER.equals(shadowOf(page).getLastLoadedUrl()), 10000);
        // the device's web engine finishes the page: the slot shows it
        shadowOf(page).getWebViewClient().onPageFinished(page, BANNER);
        // Visibility is checked only after the page-finished callback has been simulated.
        assertEquals(View.VISIBLE, slot.getVisibility());
    }
}
