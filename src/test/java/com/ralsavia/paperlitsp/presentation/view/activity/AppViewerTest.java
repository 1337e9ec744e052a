/*
 * Runs the app-viewer flow with an application that saves a previewer configuration before it
 * starts. The test starts the splash and captures the sign-in it starts for a result. It then
 * builds that sign-in activity by hand from the captured intent, has one password refused and
 * another accepted, and picks an app from the list. Last, it hands the sign-in's result back to
 * the splash. A local broadcast receiver, registered before that result is delivered, signals that
 * the picked app's configuration loaded, and then the kept preferences are checked.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.NewProcessApplication;
import com.ralsavia.paperlitsp.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** App-viewer mode: the splash opens the sign-in, a wrong password is refused, the company signs in, picks an app, and its configuration loads. */
@RunWith(RobolectricTestRunner.class)
public class AppViewerTest {

    /** An app-viewer install: the configuration saved from an earlier run's live config enables the platform. */
    public static class AppViewerInstall extends NewProcessApplication {
        @Override
        public void onCreate() {
            // Saved before super.onCreate so the application's own startup already finds the
            // previewer flag.
            AppHarness.saveConfiguration(this, "{\"platform\": {\"isAppPreviewer\": true}}");
            super.onCreate();
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    @Config(application = AppViewerInstall.class)
    public void theCompanySignsInPicksAnAppAndItsConfigurationLoads() {
        AppHarness.device();
        AppHarness.grantStorage();
        ActivityController<SPSplashScreenActivity> splash = Robolectric.buildActivity(SPSplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // A one-element array lets the waitFor condition store the request it captures; the
        // assignment inside the condition keeps the first non-null one.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppHarness.waitFor("the sign-in", () -> (request[0] = shadowOf(splash.get()).getNextStartedActivityForResult()) != null, 20000);
        assertEquals(SPSignInActivity.class.getName(), request[0].intent.getComponent().getClassName());

        // Robolectric records a started activity without running it, so the test builds the
        // sign-in from the captured intent.
        SPSignInActivity signIn = Robolectric.buildActivity(SPSignInActivity.class, request[0].intent).setup().get();
        AppHarness.waitFor("the sign-in form", () -> shown(signIn, "SPSigninActivity.loginFragment"), 10000);
        Fragment login = signIn.getSupportFragmentManager().findFragmentByTag("SPSigninActivity.loginFragment");
        signInAs(login, "editor@ralsavia.test", "previewer-2025");
        AppHarness.waitFor("the refusal", () -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused sign-in must not move on to the app list fragment.
        assertFalse(shown(signIn, "SPSigninActivity.appListFragment"));

        // The same login fragment is reused, because the form stays in place after the refusal.
        signInAs(login, "editor@ralsavia.test", "previewer-2026");

        AppHarness.waitFor("the app list", () -> AppHarness.findText(signIn, "Ralsavia Motori") != null, 20000);
        AppHarness.print("app list", signIn);
        View item = AppHarness.findText(signIn, "Ralsavia Motori");
        // Climbs from the matched text to the nearest ancestor with a click listener, the list row
        // that handles the pick.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Picking the app finishes the sign-in with RESULT_OK, and its result intent is what the
        // splash receives below.
        AppHarness.waitFor("the sign-in's result", signIn::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        AtomicBoolean loaded = new AtomicBoolean();
        // Registered before receiveResult so a broadcast sent while the result is handled is not
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.set(true);
            }
        }, new IntentFilter("SPApplication.configurationLoaded"));
        shadowOf(splash.get()).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        AppHarness.waitFor("the picked app's configuration", loaded::get, 20000);

        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("Ralsavia", 0);
        assertEquals("com.ralsavia.motori", kept.getString("bundleId", null));
        assertEquals("ralsavia-motori", kept.getString("projectId", null));
        assertFalse(kept.getString(SPSignInActivity.authTokenExtra, "").isEmpty());
    }

    /**
     * Fills both fields by id and clicks login; the second call overwrites the text of the first.
     */
    private static void signInAs(Fragment login, String email, String password) {
        ((EditText) login.getView().findViewById(R.id.sp_login_username)).setText(email);
        ((EditText) login.getView().findViewById(R.id.sp_login_password)).setText(password);
        login.getView().findViewById(R.id.sp_login_button).performClick();
    }

    /**
     * True only once the fragment is added and its view exists.
     */
    private static boolean shown(SPSignInActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getView() != null;
    }
}
