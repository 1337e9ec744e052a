/*
 * Controls the splash launch and first-run setup. requestSplash marks a launch as pending, and the
 * next onAttach starts SPSplashScreenActivity only if the network is available. It then clears the
 * flag and finishes the calling activity. loadConfiguration registers a version listener,
 * initializes AppVersionManager and broadcasts that configuration has loaded. Both listener
 * callbacks do nothing when the platform is enabled.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.utils.version.AppVersionManager;
import com.ralsavia.paperlitcore.utils.version.VersionListener;
import com.ralsavia.paperlitsp.drawable.IssueDownloader;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.HttpClient;

public class SplashPresenter implements PresenterLifecycle {

    /**
     * The AppVersionManager shared instance, returned by getInstance.
     */
    private AppVersionManager configLoader = AppVersionManager.getInstance();

    private boolean launchPending;
    private Context context;
    private AppConfiguration configuration;
    private IssueActions issueStore;

    public SplashPresenter(Context context, AppConfiguration configuration, IssueActions issueStore) {
        this.context = context;
        this.configuration = configuration;
        this.issueStore = issueStore;
        // The flag starts false, so onAttach opens nothing until requestSplash is called.
        clearLaunchPending();
    }

    @Override
    public void onAttach(Context context) {
        if(launchPending) {
            HttpClient client = new HttpClient();
            boolean isConnected = client.isNetworkAvailable(context);
            // When offline the flag stays set, so a later onAttach tries again.
            if(isConnected)
                openSplashScreen(context);
        }
    }

    private void openSplashScreen(Context context) {
        clearLaunchPending();
        Intent intent = new Intent(context, SPSplashScreenActivity.class);
        // NEW_TASK allows starting from a context that is not an activity. CLEAR_TOP removes
        // activities above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onPause() {

    }

    public void requestSplash() {
        launchPending = true;
    }

    private void clearLaunchPending() {
        launchPending = false;
    }

    public void loadConfiguration(final Activity activity) {
        // The listener is added before init so it is already in place when init runs.
        configLoader.addListener(context, new VersionListener() {
            public void onUpgrade(String version) {
                if (configuration.isPlatformEnabled()) {
                    return;
                }

                // The preferences flag makes this run once: on the first upgrade the flag is
                // false, so the download starts and the flag is set to true, and later upgrades
                // skip it.
                if (SplashPresenter.this.needsArchiveUpdate(activity)) {
                   markArchivedUpdated(activity);
                }

            }

            public void onFirstInstall(String version) {
                if(configuration.isPlatformEnabled()) {
                    return;
                }

                if(hasSubscriptionContent()) {
                    issueStore.showRestorePurchases();
                }

            }
        });
        configLoader.init(activity.getApplicationContext());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
    }

    private void markArchivedUpdated(Activity act) {
        new IssueDownloader().downloadIssue();
        // Activity.getPreferences is scoped to the activity's class, so the flag is tied to the
        // activity passed in.
        SharedPreferences.Editor editor = act.getPreferences(Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("ARCHIVED_ISSUES_UPDATED", true);
        editor.apply();
    }

    private boolean needsArchiveUpdate(Activity act) {
        SharedPreferences preferences = act.getPreferences(Context.MODE_PRIVATE);
        return !preferences.getBoolean("ARCHIVED_ISSUES_UPDATED", false);
    }

    private boolean hasSubscriptionContent() {
        // Any one of the three billing flags is enough to offer restoring purchases.
        return configuration.isBillingReady()
                || configuration.isBillingFallbackEnabled()
                || configuration.isBillingSandbox();
    }
}
