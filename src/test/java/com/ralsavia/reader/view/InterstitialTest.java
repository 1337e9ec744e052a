package com.ralsavia.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
    /**
     * Sent in the JSON as the string "30"; the clock is moved on by the same 30 s.
     */
    private static final int REFRESH_SECONDS = 30;

    /** An install whose settings, kept from an earlier run, enable the interstitial. */
    public static class InterstitialInstall extends NewProcessApplication {
        @Override
        public void onCreate() {
            // Saved before super.onCreate, so the app reads the interstitial settings when it
            // starts.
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
        // Moves the clock a full refresh interval, 30 s, so the page turn below is due for a new
        // interstitial.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(REFRESH_SECONDS));

        ReaderHarness.swipe(reader.findViewById(R.id.reader_view), true);
        Intent shown = shadowOf(reader).getNextStartedActivity();
        assertEquals(PPInterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        // The reader only starts the activity; it is started here from the captured intent.
        PPInterstitialAdActivity interstitial = AppHarness.start(PPInterstitialAdActivity.class, shown);
        // the device's web engine loads the page while the ad waits hidden, finishes it, then follows its close link
        WebView page = webViewIn(interstitial.getWindow().getDecorView());
        AppHarness.waitFor("the interstitial's page", () -> INTERSTITIAL.equals(shadowOf(page).getLastLoadedUrl()), 10000);
        shadowOf(page).getWebViewClient().onPageFinished(page, INTERSTITIAL);
        // Lets the work posted after the page finished run before the ad is looked for.
        AppHarness.settle(100);
        assertNotNull("the interstitial shows", AppHarness.find(interstitial.getWindow().getDecorView(), PPAdView.class::isInstance));
        // The close link's URL is handed to the client as a navigation; handling it finishes the
        // activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ralsavia://close");
        assertTrue(interstitial.isFinishing());
    }

    /** The web engine's view, which loads while the ad that holds it is hidden. */
    private static WebView webViewIn(View view) {
        // Depth first, in child order; the first WebView found wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // A view that isn't a ViewGroup has no children and ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null when no WebView is anywhere below the view.
        return null;
    }
}
