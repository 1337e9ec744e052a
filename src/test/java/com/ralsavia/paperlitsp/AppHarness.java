package com.ralsavia.paperlitsp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.backend.BackendServer;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.advertising.service.AdvService;
import com.ralsavia.paperlitsp.presentation.view.component.NavigationIconDrawable;
import com.special.ResideMenu.ResideMenuItem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app as a user starts it: the backend stand-in on the port the settings name, the
 * launcher activity, and the main looper turned until what a test waits for has happened.
 */
public final class AppHarness {

    /**
     * One server for the whole JVM, reached only through the synchronized backend().
     */
    private static BackendServer backend;

    private AppHarness() {
    }

    /** Starts the backend stand-in (once per test JVM) on the port of the shipped settings. */
    public static synchronized BackendServer backend() throws Exception {
        // Later calls return the running server, so every test class shares one port and one
        // store.
        if (backend == null) {
            backend = new BackendServer();
            backend.start(BackendServer.portFromSettings(java.nio.file.Paths.get("src/main/assets/settings.phone")));
        }
        return backend;
    }

    /** Turns the main looper (and its clock) until the condition holds; fails after the timeout. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
        // The deadline is on the wall clock. Each turn advances Robolectric's clock by 100 ms, so
        // looper time runs far ahead of real time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // This runs the main-looper tasks due within the next 100 ms, delayed posts included.
            // The sleep gives background threads real time to finish and post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the change that met the condition has already queued, before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the main looper for a while, so that background work posts its results. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // settle never fails. An interrupt ends it early and keeps the thread's flag.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The storage permissions the splash asks for on a first run, granted as a user would. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application, so every activity and service of the app sees them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Makes the app's bound services answer a bind as the system would: each is created and its
     * binder handed to the connection of whoever binds it. The ad service, which the app binds
     * whenever it comes to the front, answers too.
     */
    @SafeVarargs
    public static void bindServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        // The list is copied because Arrays.asList is fixed-size and the ad service is added to
        // it.
        List<Class<? extends Service>> bound = new ArrayList<>(Arrays.asList(services));
        bound.add(AdvService.class);
        for (Class<? extends Service> type : bound) {
            Intent intent = new Intent(app, type);
            // created without turning the looper, so that no bind waiting in it finds its service unregistered
            Service service = Robolectric.buildService(type, intent).get();
            service.onCreate();
            // The binder from onBind is handed to any bind whose intent equals this one.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Takes the device off the network, as airplane mode does. */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to code that asks for getActiveNetworkInfo.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * What a device has and Robolectric lacks: an ANDROID_ID, mounted shared storage and a media
     * store (once per test), as the device id the splash makes needs them.
     */
    public static void device() {
        // the app starts ACRA, which ends the process on an uncaught exception: tests keep the JVM's own handling
        if (org.acra.ACRA.isInitialised()) {
            org.acra.ACRA.getErrorReporter().setEnabled(false);
        }
        Application app = RuntimeEnvironment.getApplication();
        // A null ANDROID_ID marks the first call in this test. The guard keeps the media provider
        // from being set up twice.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a7b9e3d4068");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        }
    }

    /** Launches the splash (the manifest's launcher) and follows it to the activity it starts next. */
    public static Intent launchFromSplash(Intent launch) {
        // Device and permissions are set before setup, because the splash makes the device id
        // while it starts.
        device();
        grantStorage();
        ActivityController<SPSplashScreenActivity> splash = Robolectric.buildActivity(SPSplashScreenActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so it is kept from the very call
        // that finds it.
        waitFor("the splash to start the home", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    /**
     * Forces the home's newsstand templates (comma separated, e.g. "home7_phone") as a developer
     * does: the launcher started with the developer-tools flag, and the dialog's force button.
     */
    public static void forceTemplates(String templates) {
        grantStorage();
        // There is no launcher category here. The flag's value is the template list the dialog
        // forces.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("devTools.Flag", templates);
        SPSplashScreenActivity splash = Robolectric.buildActivity(SPSplashScreenActivity.class, launch).setup().get();
        // The dialog is added through the fragment manager on a later looper turn. If it is never
        // shown, tools is null and the cast below throws.
        settle(300);
        DialogFragment tools = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("devToolsDialog");
        ((AlertDialog) tools.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    /** Starts the app from its launcher and returns the home activity, set up and resumed. */
    public static PPNativeHomeActivity startHome() {
        return startHome(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the app with the given launch intent (a notification's, a link's) and returns its home. */
    public static PPNativeHomeActivity startHome(Intent launch) {
        return startHomeController(launch).get();
    }

    /** As startHome, keeping the home's controller for what the running home then receives (new intents, its lifecycle). */
    public static ActivityController<PPNativeHomeActivity> startHomeController(Intent launch) {
        // Registered before the splash starts, so the app's binds are answered; bindServices adds
        // the ad service itself.
        bindServices(BillingSPService.class, FirebaseDatabaseService.class);
        // The home is built from the intent the splash started, so a launch intent's data reaches
        // it only through the splash.
        return Robolectric.buildActivity(PPNativeHomeActivity.class, launchFromSplash(launch)).setup();
    }

    /** Opens the home's side menu with the toolbar's navigation button and taps its item with this title. */
    public static void tapSideMenuItem(PPNativeHomeActivity home, String title) {
        // The side menu's button is the toolbar's ImageView that shows a NavigationIconDrawable.
        find(home.findViewById(R.id.native_home_activity_toolbar_newsstand_level),
                v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof NavigationIconDrawable).performClick();
        // This lets the menu open and lay out. Items that are hidden or have no size are not
        // found.
        settle(500);
        View item = find(home.getWindow().getDecorView(), v -> v instanceof ResideMenuItem && v.isShown() && findText(v, title) != null);
        if (item == null) {
            throw new AssertionError("no side-menu item " + title + " in " + visibleTexts(home));
        }
        item.performClick();
    }

    /** Waits until the screen shown under this tag is on screen (its view shown, with a size), and returns it. */
    public static Fragment waitForScreen(FragmentActivity activity, String tag) {
        Fragment[] screen = new Fragment[1];
        // Four checks must all hold: the fragment is added, its view exists, it is shown, and it
        // has been measured with a size.
        waitFor(tag, () -> (screen[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && screen[0].getView() != null && screen[0].getView().isShown() && hasSize(screen[0].getView()), 20000);
        return screen[0];
    }

    /** Whether the view has a width and a height: a user sees nothing of a view without them. */
    public static boolean hasSize(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The texts an activity shows, in the order of its view tree (visible views with a size only). */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE, or has no size, hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !hasSize(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The first visible text view with a size of an activity that shows exactly this text, or null. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !hasSize(view)) {
            return null;
        }
        // Only an exact match after trimming counts; a view whose text merely contains the title
        // does not.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Keeps settings as an earlier run's configuration, which the app's next start applies over the shipped ones. */
    public static void saveConfiguration(Context app, String json) {
        try {
            // The configuration is stored with the installed versionCode. commit, not apply,
            // writes it before the caller goes on.
            int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            app.getSharedPreferences("Ralsavia", 0).edit().putInt("SPConfiguration.appVersion", version)
                    .putString("SPConfiguration.savedConfiguration", json).commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view with a size, depth first from view, that passes the test. */
    public static View find(View view, Predicate<View> test) {
        // Unlike findText, only size is checked here, not visibility. The children of a view
        // without size are never searched.
        if (!hasSize(view)) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints what a screen shows, for the start command. */
    public static void print(String screen, Activity activity) {
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : visibleTexts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
