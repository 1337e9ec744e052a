package com.ralsavia.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader's ad slot shows the banner the settings name. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }


    @Test
    public void readerShowsTheBannerOfTheSettingsAtTheBottom() {
        Intent intent = ReaderHarness.nextActivity(ReaderHarness.homeFromLink(ReaderHarness.FREE_PDF));
        String banner = base + "/web/ads/banner.html?width=320&height=50&refresh=60";
        // the legacy settings arrive with a banner (as AppConfiguration hands an enabled banner over)
        PPConfiguration.getInstance().loadFromJson("{\"advertising-banner-url\": \"" + banner + "\"}");
        PPPdfReaderActivity reader = AppHarness.start(PPPdfReaderActivity.class, intent);

        PPAdView slot = (PPAdView) AppHarness.find(reader.findViewById(R.id.reader_root), PPAdView.class::isInstance);
        assertNotNull("the reader's ad slot", slot);
        WebView page = (WebView) AppHarness.find(slot, WebView.class::isInstance);
        AppHarness.waitFor("the banner's page", () -> banner.equals(shadowOf(page).getLastLoadedUrl()), 10000);
        // the device's web engine finishes the page: the slot shows it
        shadowOf(page).getWebViewClient().onPageFinished(page, banner);
        assertEquals(View.VISIBLE, slot.getVisibility());
    }
}
