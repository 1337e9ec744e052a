/*
 * Loads the app's remote configuration on a background executor. It reads the private "Ralsavia"
 * preferences, forces any saved auth token onto the API, fetches metadata, and applies it to the
 * shared AppConfiguration. It then adds a device ID listener that rechecks the device whitelist.
 * Finally it either starts the Firebase service with a receiver for configuration updates or
 * broadcasts configurationLoaded at once. Each call of checkForUpdates repeats every step,
 * including adding another device ID listener.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.domain.JsonEditor;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.logging.Logger;

/**
 * Orchestrates the retrieval of the Ralsavia configuration for this application.
 */
public class ConfigurationManager {

    private AppConfiguration configuration;
    private RalsaviaApi apiService;
    private IssueRepository database;
    private final TaskExecutor executor;
    private TaskRunner taskRunner;
    private ConfigurationView view;

    /**
     * Only stores the collaborators; nothing is read or fetched until checkForUpdates is called.
     */
    public ConfigurationManager(AppConfiguration configuration,
                                RalsaviaApi apiService,
                                IssueRepository database,
                                TaskExecutor executor,
                                TaskRunner taskRunner,
                                ConfigurationView view) {
        this.configuration = configuration;
        this.apiService = apiService;
        this.database = database;
        this.executor = executor;
        this.taskRunner = taskRunner;
        this.view = view;
    }

    public void checkForUpdates(final Context context) {
        Logger.debug("ConfigurationManager - checkForConfigurationUpdates()");

        // Everything below runs inside this task in a fixed order: the token is set first so it is
        // in place before any metadata request, then the configuration is loaded, then applied.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

                syncAccountToken(prefs);

                JsonEditor jsonEditor = loadConfiguration(prefs);

                applyConfiguration(jsonEditor, prefs, context);
            }
        });
    }


    private void syncAccountToken(SharedPreferences prefs) {
        String token = prefs.getString(SPSignInActivity.authTokenExtra, "");
        // A missing token reads as the empty default and is skipped, so any token forced earlier
        // stays as it is.
        if (!StringUtils.isEmpty(token)) {
            apiService.forceAuthToken(token);
        }
    }

    private JsonEditor loadConfiguration(SharedPreferences prefs) {
        JsonEditor jsonEditor = null;

        // With a stored projectId, the database is refreshed and the project and stored bundleId
        // (used as session token) are set before that project's metadata is fetched; otherwise the
        // current metadata is fetched.
        if (prefs.contains("projectId")) {
            database.refresh();

            String prjId = prefs.getString("projectId", "");
            configuration.setProjectId(prjId);

            String bundleId = getStoredBundleId(prefs);
            configuration.setSessionToken(bundleId);

            Logger.debug("checkForConfigurationUpdates - projectId found in preferences: prjId=" + prjId + " and bundleId=" + bundleId);

            jsonEditor = apiService.fetchMetadata(prjId);
        } else {
            Logger.debug("checkForConfigurationUpdates - projectId not found in preferences");

            jsonEditor = apiService.fetchCurrentMetadata();
        }

        return jsonEditor;
    }

    private void checkDeviceWhitelist(Context context, SharedPreferences prefs, String deviceId) {
        // Any failure reading the bundle ID or calling the whitelist check is caught and printed,
        // leaving the custom flag unchanged.
        try {
            String currentBundleId = currentBundleId(context, prefs);
            boolean isCustom = apiService.isDeviceWhitelisted(deviceId, currentBundleId);
            configuration.setCustomFlag(isCustom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String currentBundleId(Context context, SharedPreferences prefs) {
        // With the platform enabled, the bundle ID saved in preferences is used; otherwise the one
        // from the app's string resources is used.
        return configuration.isPlatformEnabled() ? getStoredBundleId(prefs) : getDefaultBundleId(context);
    }

    private String getStoredBundleId(SharedPreferences prefs) {
        return prefs.getString("bundleId", "");
    }

    private String getDefaultBundleId(Context context) {
        return context.getResources().getString(R.string.ralsavia_bundle_id);
    }


    private void applyConfiguration(JsonEditor jsonEditor, SharedPreferences prefs, Context context) {
        configuration.applyEditor(jsonEditor);

        listenForUpdates(context, prefs);
    }

    private void listenForUpdates(final Context context, final SharedPreferences prefs) {
        DeviceIdManager.getInstance().addListener(new DeviceIdManager.DeviceIdListener() {

            @Override
            public void onDeviceIdResolved(boolean isCompleted, String oldDeviceId, String newDeviceId) {
            }

            @Override
            public void onDeviceIdChanged(final String newDeviceId) {
                // Runs the check on the executor rather than on whichever thread DeviceIdManager
                // calls back on.
                executor.execute(() -> {
                    checkDeviceWhitelist(context, prefs, newDeviceId);
                });
            }
        });

        String firebaseUrl = prefs.getString("FirebaseService.firebaseUrl", "");
        // Only the branch without a Firebase URL sends configurationLoaded here; the Firebase
        // branch sends no broadcast from this method.
        if (!StringUtils.isEmpty(firebaseUrl)) {
            initFirebase(context, firebaseUrl);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
        }
    }

    private void initFirebase(Context context, String firebaseUrl) {
        // The receiver is registered before the service starts, so an update the service
        // broadcasts right away is not missed.
        registerConfigurationReceiver(context);

        startFirebaseService(context, firebaseUrl);
    }

    private void registerConfigurationReceiver(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        ConfigurationReceiver receiver = new ConfigurationReceiver(broadcastManager, configuration, view);
        broadcastManager.registerReceiver(receiver, new IntentFilter("FirebaseService.configurationUpdate"));
    }

    private void startFirebaseService(Context context, String firebaseUrl) {
        Intent fbs = new Intent(context, FirebaseService.class);
        // The stored URL goes through ParamsReplacer.replace before being parsed into the service
        // intent's data.
        fbs.setData(Uri.parse(ParamsReplacer.replace(firebaseUrl)));
        context.startService(fbs);
    }

    /**
     * Reflects the platform-enabled flag of whatever configuration has been applied so far.
     */
    public boolean isAppPreviewer() {
        return configuration.isPlatformEnabled();
    }


}
