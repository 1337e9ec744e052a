package ralsavia.com.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsavia.backend.BackendServer;
import com.ralsavia.paperlitsp.AppHarness;
import com.webtrekk.webtrekksdk.Webtrekk;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics: the providers the served settings enable start once the settings load and get the app's events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void restoreSettings() {
        backend.getRemoteConfig().remove("analytics");
    }

    @Test
    public void anEventFromBeforeTheSettingsLoadedReachesTheProviderTheyEnable() {
        backend.getRemoteConfig().put("analytics", Map.of("webtrekk", Map.of("enabled", true,
                "trackingClient", "rls", "webtrekkAnalyticsTypeCode", "T7", "webtrekkAnalyticsEditor", "Ralsavia Media")));
        int before = Webtrekk.getInstance().getTrackedRequests().size();

        // opened from a notification: the splash tracks it at once, before the settings are loaded
        AppHarness.launchFromSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("PPApplication.launchAppFromNotification", true));
        AppHarness.waitFor("the event at Webtrekk", () -> Webtrekk.getInstance().getTrackedRequests().size() > before, 10000);

        List<Map<String, String>> requests = Webtrekk.getInstance().getTrackedRequests();
        Map<String, String> event = requests.get(before);
        assertEquals("launchFromPush", event.get("ACTION_NAME"));
        assertEquals("T7", event.get("cp.par_codiceGenere"));
        assertEquals("Ralsavia Media", event.get("cp.par_editore"));
        assertEquals("rls", event.get("cp.cat_aggregato"));
    }
}
