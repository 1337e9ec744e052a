/*
 * Checks that CrashReporter, once started with an AppCenter key, sends a handled error whose user
 * id joins the version and the device id and whose properties carry the reported object's fields.
 * The app is launched first, so the device id exists and AppCenter is shown to stay off without a
 * key. The request bodies are read from ShadowAppCenterHttpClient.requests. After each test the
 * SDK's static instance is reset, so one test's configuration does not carry into the next.
 */
package com.ralsavia.paperlitcore.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.microsoft.appcenter.AppCenter;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.pdf.annotations.article.ArticleUrlParams;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * AppCenter: CrashReporter starts it with the build's app_center_key (none in this build, so the
 * test hands one, as a build with a key does) and reports the app's errors under the device's id.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @After
    public void stopAppCenter() {
        ReflectionHelpers.callStaticMethod(AppCenter.class, "unsetInstance");
    }

    @Test
    public void anErrorTheAppReportsGoesOutWithTheVersionAndDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.launchFromSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // For example, a device id "A-1" gives "4.2__A-1", with the version taken from the init
        // call below.
        String userId = "4.2__" + DeviceIdManager.getInstance().getDeviceId();
        assertFalse("without a key the app's start leaves AppCenter off", AppCenter.isConfigured());

        CrashReporter.Companion.init(app, "4.2", "0dbc4f5b-6a1e-4c39-9f0e-2b7c1d8e5a34");
        // The position 3 given here is expected in the request body as the string "3".
        new CrashReporter().report(new ArticleUrlParams("http://127.0.0.1:8765/web/a/7.html", 3));

        // Polls for up to 15 seconds while turning the main looper. Matching "7.html" picks this
        // error out of every request the SDK has made.
        AppHarness.waitFor("the error at AppCenter", () -> ShadowAppCenterHttpClient.requests.stream()
                .anyMatch(r -> r.contains("\"handledError\"") && r.contains("7.html")), 15000);
        // The wait above ensures that at least one request matches, so get() finds it.
        String request = ShadowAppCenterHttpClient.requests.stream().filter(r -> r.contains("7.html")).findFirst().get();
        assertTrue(request, request.contains("\"userId\":\"" + userId + "\""));
        assertTrue(request, request.contains("\"position\":\"3\""));
    }
}
