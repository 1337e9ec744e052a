/*
 * Connects the app to OneSignal push messaging: register initialises OneSignal and subscribes to
 * device ID changes, and the first change is sent as a tag, after which the OneSignal IDs are
 * saved through the PushRegistrar. The issue-view callbacks each send one fixed tag holding the
 * current time in seconds. Opening a notification while the app is in the background is reported
 * to the AnalyticsTracker. The field named analyticsTracker holds the DeviceIdManager singleton,
 * while readerEventBus holds the AnalyticsTracker.
 */
package com.ralsavia.paperlitsp.drawable;

import android.content.Context;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitsp.push.PushRegistrar;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.analytics.IssueViewCallbacks;

/**
 * Manager for push notifications.
 */
public class PushNotificationManager implements OneSignal.NotificationOpenedHandler, DeviceIdManager.DeviceIdListener, IssueViewCallbacks {
    private Context context;
    private PushRegistrar settingsStore;
    private DeviceIdManager analyticsTracker;
    private final AnalyticsTracker readerEventBus;

    public PushNotificationManager(final Context ctx, final AnalyticsTracker analyticsTracker, final PushRegistrar settingsStore) {
        this.context = ctx;
        this.settingsStore = settingsStore;
        this.analyticsTracker = DeviceIdManager.getInstance();
        this.readerEventBus = analyticsTracker;
        // The tracker gets this object as its listener at construction, independent of whether
        // register is ever called.
        this.readerEventBus.setListener(this);
    }

    /**
     * Registers the push API as a receiver of push notifications.
     */
    public void register() {
        OneSignal.startInit(this.context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(this)
                .init();
        // Paired with removeListener in onDeviceIdChanged, so the device ID is forwarded once per
        // register call.
        this.analyticsTracker.addListener(this);
    }

    /**
     * OnDeviceIdChanged callback implementation.
     */
    @Override
    public void onDeviceIdChanged(final String deviceId) {
        OneSignal.sendTag("deviceId", deviceId);
        // OneSignal reports its user ID and registration ID, which saveTag receives as tag and
        // value.
        OneSignal.idsAvailable(this::saveTag);

        this.analyticsTracker.removeListener(this);
    }

    private void saveTag(final String tag, final String value) {
        // settingsStore comes straight from the constructor and may be null, in which case the IDs
        // are not stored.
        if (this.settingsStore != null) {
            this.settingsStore.register(tag, value);
        }
    }

    /**
     * Enables or disables push notifications.
     * @param pushEnabled Enable or disable push notifications.
     */
    public void setPushEnabled(final boolean pushEnabled) {
        // Turns the OneSignal subscription on or off for this device.
        OneSignal.setSubscription(pushEnabled);
    }

    /**
     * Each lifecycle callback sends one fixed tag key, which does not follow the callback name;
     * for example onStop writes lastSingleIssuePurchaseDate.
     */
    @Override
    public void onReady() {
        OneSignal.sendTag("lastWebcontentViewDate", currentTimestamp());
    }

    @Override
    public void setReady(final boolean isReady) {
        // Sends the flag as the string "true" or "false".
        OneSignal.sendTag("userLogged", Boolean.toString(isReady));
    }

    @Override
    public void onStop() {
        OneSignal.sendTag("lastSingleIssuePurchaseDate", currentTimestamp());
    }

    @Override
    public void onDestroy() {
        OneSignal.sendTag("lastSubscriptionPurchaseDate", currentTimestamp());
    }

    @Override
    public void onPause() {
        OneSignal.sendTag("lastFeedViewDate", currentTimestamp());
    }

    @Override
    public void onResume() {
        OneSignal.sendTag("lastNewsstandViewDate", currentTimestamp());
    }

    @Override
    public void onRefresh() {
        OneSignal.sendTag("lastIssueDownloadDate", currentTimestamp());
    }

    private String currentTimestamp() {
        // Integer division truncates to whole seconds, so 12,345,678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timestamp;
    }

    @Override
    public void notificationOpened(final OSNotificationOpenResult result) {
        // Launches that happen while the app is already in the foreground are not tracked; the
        // event label is empty.
        if (!result.notification.isAppInFocus) {
            this.readerEventBus.trackEvent("launchFromPush", "");
        }
    }

    @Override
    public void onDeviceIdResolved(final boolean found, final String oldId, final String newId) {
        // No use for this callback.
    }
}
