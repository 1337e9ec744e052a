/*
 * Routes two local broadcasts to the abstract onPrepareContent and onConfigurationUpdated, and
 * asks the injected loader for updates in onPostCreate. The receivers are registered in onCreate,
 * before the request, so a quickly sent loaded broadcast isn't missed. They are unregistered in
 * onDestroy. Both callbacks get the bundle from onCreate, kept for the activity's whole life.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.reader.analytics.AnalyticsTracker;

/**
 * Base of the app's activities: it asks for the configuration once the activity is created and
 * hands its content over to the subclass when the configuration is loaded
 * ("SPApplication.configurationLoaded") or updated ("SPApplication.configurationUpdated").
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Package-private so BaseActivityInjector, in the same package, can assign these fields; they
     * stay null until injected.
     */
    AppConfiguration appConfiguration;
    AnalyticsTracker analytics;
    ConfigurationManager configurationLoader;

    /**
     * The receivers get no bundle of their own, so they pass on this one from onCreate, which is
     * null on a first launch.
     */
    private Bundle savedState;
    private LocalBroadcastManager broadcastManager;

    private final BroadcastReceiver configurationLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPrepareContent(savedState);
        }
    };

    private final BroadcastReceiver configurationUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConfigurationUpdated(savedState);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        // The same manager instance is kept so that onDestroy unregisters the receivers from the
        // manager they were registered with.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.registerReceiver(configurationLoadedReceiver, new IntentFilter("SPApplication.configurationLoaded"));
        broadcastManager.registerReceiver(configurationUpdatedReceiver, new IntentFilter("SPApplication.configurationUpdated"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has finished, so the subclass is fully
        // set up before any configuration callback.
        reloadConfiguration();
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(configurationLoadedReceiver);
        broadcastManager.unregisterReceiver(configurationUpdatedReceiver);
        super.onDestroy();
    }

    /**
     * Loads the configuration; its end is broadcast as "SPApplication.configurationLoaded".
     */
    public void reloadConfiguration() {
        // Without an injected loader nothing is requested, and onPrepareContent runs only if the
        // loaded action is broadcast from elsewhere.
        if (configurationLoader != null) {
            configurationLoader.checkForUpdates(this);
        }
    }

    /**
     * Called when the configuration has been loaded.
     */
    protected abstract void onPrepareContent(Bundle savedInstanceState);

    /**
     * Called when a configuration update has been applied.
     */
    protected abstract void onConfigurationUpdated(Bundle savedInstanceState);

    protected Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void showFragment(int containerId, Fragment fragment, String tag) {
        // commitAllowingStateLoss lets the replacement happen even after state was saved, for
        // example when a broadcast arrives while the activity is in the background. In that case
        // the change may be missing after a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }
}
