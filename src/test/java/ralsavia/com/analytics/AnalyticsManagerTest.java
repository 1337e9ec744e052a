package ralsavia.com.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.ralsavia.backend.BackendServer;
import com.ralsavia.paperlitsp.AppHarness;
import com.flurry.android.FlurryAgent;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;
import com.webtrekk.webtrekksdk.Webtrekk;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics: the providers the served settings enable start once the settings load and get the app's events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /**
     * Every test here shares it, so settings one test puts stay served to the next unless removed.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void restoreSettings() {
        // Drops the served analytics settings so a provider one test enables does not start in the
        // next.
        backend.getRemoteConfig().remove("analytics");
    }

    @Test
    public void anEventFromBeforeTheSettingsLoadedReachesTheProviderTheyEnable() {
        backend.getRemoteConfig().put("analytics", Map.of("webtrekk", Map.of("enabled", true,
                "trackingClient", "rls", "webtrekkAnalyticsTypeCode", "T7", "webtrekkAnalyticsEditor", "Ralsavia Media")));
        // The Webtrekk instance keeps earlier requests, so only those past this count come from
        // this launch.
        int before = Webtrekk.getInstance().getTrackedRequests().size();

        // opened from a notification: the splash tracks it at once, before the settings are loaded
        AppHarness.launchFromSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("PPApplication.launchAppFromNotification", true));
        AppHarness.waitFor("the event at Webtrekk", () -> Webtrekk.getInstance().getTrackedRequests().size() > before, 10000);

        List<Map<String, String>> requests = Webtrekk.getInstance().getTrackedRequests();
        // The first request past the count is the launch event the splash tracked.
        Map<String, String> event = requests.get(before);
        assertEquals("launchFromPush", event.get("ACTION_NAME"));
        assertEquals("T7", event.get("cp.par_codiceGenere"));
        assertEquals("Ralsavia Media", event.get("cp.par_editore"));
        assertEquals("rls", event.get("cp.cat_aggregato"));
        assertEquals("ralsavia", event.get("cp.cat_individualApp"));
    }

    @Test
    public void theOtherProvidersTheSettingsEnableStartAndGetTheEventsOfAReading() {
        backend.getRemoteConfig().put("analytics", Map.of(
                "google", Map.of("enabled", true, "trackingId", "RA-2026-1"),
                "flurry", Map.of("enabled", true, "apiKey", "FLURRY-KEY-1"),
                // NetMetrix counts at <offerName>.wemfbox.ch: the offer name points the counter at this machine
                "netMetrix", Map.of("enabled", true, "language", "rlsmag", "offerName", "127.0.0.1:8765/netmetrix/rls"),
                "accengage", Map.of("enabled", true)));

        // opened from a notification, on the free PDF issue: the launch event, then the reader turning a page
        PPPdfReaderActivity reader = AppHarness.start(PPPdfReaderActivity.class, ReaderHarness.nextActivity(AppHarness.startHomeController(
                new Intent(Intent.ACTION_VIEW, Uri.parse(ReaderHarness.FREE_PDF)).putExtra("PPApplication.launchAppFromNotification", true))));
        ReaderHarness.waitForPages(reader);
        ReaderHarness.swipe(reader.findViewById(com.ralsavia.reader.pdf.R.id.reader_view), true);

        // Ralsavia: its measurement hits for the served tracking id; NetMetrix: the page count of the issue
        AppHarness.waitFor("the Ralsavia hit and the NetMetrix count", () -> hit("ea", "launchFromPush") != null && hit("service", "netmetrix") != null, 15000);
        assertEquals("RA-2026-1", hit("ea", "launchFromPush").get("tid"));
        Map<String, Object> count = hit("service", "netmetrix");
        assertEquals("rlsmag", count.get("cpCode"));
        assertEquals("replica", count.get("product"));
        assertEquals("phone", count.get("display"));
        // Only the end of the issue id is fixed; the whole id is the failure message.
        assertTrue(String.valueOf(count.get("issueId")), String.valueOf(count.get("issueId")).endsWith(" 11/2026"));
        // Flurry: started with the served key, it keeps the reader's session
        assertTrue(FlurryAgent.isSessionActive());
        // Accengage: the provider hands the event to the SDK, which the app keeps from tracking (do-not-track)
        assertTrue(ShadowLog.getLogsForTag("A4S").stream().anyMatch(log -> log.msg.endsWith("event dropped: launchFromPush")));
    }

    /**
     * Gives the first stored hit whose key holds the value, or null while none has arrived, which
     * the waits poll on.
     */
    private static Map<String, Object> hit(String key, String value) {
        return backend.getStore().analyticsHits().stream().filter(h -> value.equals(h.get(key))).findFirst().orElse(null);
    }
}
