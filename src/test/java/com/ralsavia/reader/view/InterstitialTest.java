package com.ralsavia.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.NewProcessApplication;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Turning a page shows the interstitial page of the settings full screen; its close link closes it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    private static final String INTERSTITIAL = "http://127.0.0.1:8765/web/ads/interstitial.html";
    private static final int REFRESH_SECONDS = 30;

    /** An install whose settings, kept from an earlier run, enable the interstitial. */
    public static class InterstitialInstall extends NewProcessApplication {
        @Override
        public void onCreate() {
            AppHarness.saveConfiguration(this, "{\"advertising\": {\"interstitial\": {\"enabled\": true, \"customerUrl\": \""
                    + INTERSTITIAL + "\", \"refresh\": \"" + REFRESH_SECONDS + "\"}}}");
            super.onCreate();
        }
    }

    @Test
    @Config(application = InterstitialInstall.class)
    public void pagingShowsTheInterstitialPageAndItsCloseLinkClosesIt() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        // opening the issue showed one at once; the next comes with a page turned after the refresh interval
        assertEquals(PPInterstitialAdActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(REFRESH_SECONDS));

        ReaderHarness.swipe(reader.findViewById(R.id.reader_view), true);
        Intent shown = shadowOf(reader).getNextStartedActivity();
        assertEquals(PPInterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        PPInterstitialAdActivity interstitial = AppHarness.start(PPInterstitialAdActivity.class, shown);
        PPAdView ad = (PPAdView) AppHarness.find(interstitial.getWindow().getDecorView(), PPAdView.class::isInstance);
        WebView page = (WebView) AppHarness.find(ad, WebView.class::isInstance);
        AppHarness.waitFor("the interstitial's page", () -> INTERSTITIAL.equals(shadowOf(page).getLastLoadedUrl()), 10000);
        // the device's web engine finishes the page, then follows its close link
        shadowOf(page).getWebViewClient().onPageFinished(page, INTERSTITIAL);
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ralsavia://close");
        assertTrue(interstitial.isFinishing());
    }
}
