/*
 * Opens a url delivered to the base receiver's handleOpen in the place its destination names. Urls
 * with an http, https or file scheme, matched case-insensitively, go to a system viewer, a mini
 * web view or dialog, an in-app or Chrome custom-tab browser, or a header activity. Any other
 * scheme is passed to an ACTION_VIEW intent only if some activity resolves it. The in-app browser
 * and header paths also record a "web/<url>" screen view.
 */
package com.ralsavia.paperlitsp.issues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;

import java.util.List;

public class BrowserUrlReceiver extends UrlPpbtBroadcastReceiver {
    public BrowserUrlReceiver() {
        ComponentInjector.visit(this);
    }

    @Override
    protected void handleOpen(Context context, String destination, String url, Intent intent) {
        if (isWebUrl(url)) {
            dispatchByTarget(context, destination, url, intent);
        } else {
            openExternal(context, url);
        }
    }

    private void openExternal(Context context, String url) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setData(Uri.parse(url));
        // The new-task flag lets startActivity work from a receiver's non-activity context.
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity resolves the intent, the url is dropped instead of raising
        // ActivityNotFoundException.
        if (canHandleIntent(context, target)) {
            context.startActivity(target);
        }
    }

    private static boolean canHandleIntent(Context context, Intent target) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;
        return isIntentSafe;
    }

    private boolean isWebUrl(String url) {
        // A url without a scheme, such as "example.com/page", gives a null scheme and is routed to
        // openExternal.
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("HTTP") ||
                scheme.equalsIgnoreCase("HTTPS") ||
                scheme.equalsIgnoreCase("FILE"));
    }

    private void dispatchByTarget(Context context, String destination, String url, Intent intent) {
        // A destination matching none of the four cases opens nothing.
        switch (destination) {
            case "safari" /*external*/:
                openSafari(context, url);
                break;
            case "mini" /*modal*/:
                openMiniWeb(context, url);
                break;
            case "browser" /*internal*/:
                openBrowser(context, url);
                break;
            case "header":
                openHeader(context, url, intent);
                break;
        }
    }

    private void openHeader(Context context, String url, Intent intent) {
        final Intent tev = new Intent(context, PPHeaderActivity.class);
        tev.setData(Uri.parse(url));

        // SENDER carries the canonical class name of the calling context, and the local data extra
        // is forwarded unchanged from the incoming intent.
        tev.putExtra("SENDER", context.getClass().getCanonicalName());
        tev.putExtra("BrowserUrlBroadcastReceiver.localData",
                (Parcelable) intent.getParcelableExtra("BrowserUrlBroadcastReceiver.localData"));
        // -1 is the marker for no request code; any other value starts the header activity for a
        // result.
        int requestCode = intent.getIntExtra("forResultCode", -1);
        if (requestCode != -1) {
            PPApplication.startActivityForResultSafely(tev, requestCode);
        } else {
            PPApplication.startActivitySafely(context, tev);
        }

        analyticsTracker.trackScreenView("web", "web/{url}".replace("{url}", url), PPApplication.getCurrentActivity());
    }

    private void openBrowser(Context context, String url) {
        Activity activity = null;
        // A non-activity context falls back to the app's current activity, which may also be null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            if (PPApplication.getCurrentActivity() != null) {
                activity = PPApplication.getCurrentActivity();
            }
        }
        // The custom tab needs an activity, Chrome's custom tabs service and a url not starting
        // with "file". If any of these is missing, the in-app browser activity is started instead,
        // and only that path is tracked in analytics.
        if (activity != null && isChromeAvailable(activity) && !isFileUrl(url)) {
            openCustomTab(activity, url);
        } else {
            final Intent tev = new Intent(context, PPBrowserActivity.class);
            tev.setData(Uri.parse(url));
            tev.putExtra("SENDER", context.getClass().getCanonicalName());
            PPApplication.startActivitySafely(context, tev);
            analyticsTracker.trackScreenView("web", "web/{url}".replace("{url}", url), PPApplication.getCurrentActivity());
        }
    }

    private boolean isFileUrl(String url) {
        return url.startsWith("file");
    }

    private static boolean isChromeAvailable(Context context) {
        // Chrome counts as available only if it exposes a service for the custom tabs action.
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(serviceIntent, 0);
        return services != null && !services.isEmpty();
    }

    private void openCustomTab(Activity activity, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.primary_background_color_1));
        CustomTabsIntent customTabsIntent = builder.build();
        // Pinning the package makes the tab open in Chrome rather than in another browser.
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    private void openMiniWeb(Context context, String url) {
        if (context != null) {
            // A FragmentActivity both announces the url by local broadcast and shows it in a
            // WebDialogFragment; other contexts get a PPMiniWebViewActivity instead.
            if (context instanceof FragmentActivity) {
                Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
                intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                WebDialogFragment.newInstance(url, false, false).show(
                  ((FragmentActivity) context).getSupportFragmentManager(), "SPBrowserUrlBroadcastReceiver.dialogFragment");
            } else {
                final Intent tev = new Intent(context, PPMiniWebViewActivity.class);
                tev.setData(Uri.parse(url));

                PPApplication.startActivitySafely(context, tev);
            }
        }
    }

    private void openSafari(Context context, String url) {
        if (context != null) {
            // Hands the url to whichever app the system picks for ACTION_VIEW, in a new task.
            final Intent tev = new Intent(Intent.ACTION_VIEW);
            tev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tev.setData(Uri.parse(url));
            context.startActivity(tev);
        }
    }
}
