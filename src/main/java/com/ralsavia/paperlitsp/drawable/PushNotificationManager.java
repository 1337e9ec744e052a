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
public class PushNotificationManager implements OneSignal.NotificationOpenedHandler, DeviceIdManager.OnDeviceIdChanged, IssueViewCallbacks {
    private Context context;
    private PushRegistrar settingsStore;
    private DeviceIdManager analyticsTracker;
    private final AnalyticsTracker readerEventBus;

    public PushNotificationManager(final Context ctx, final AnalyticsTracker analyticsTracker, final PushRegistrar settingsStore) {
        this.context = ctx;
        this.settingsStore = settingsStore;
        this.analyticsTracker = DeviceIdManager.getInstance();
        this.readerEventBus = analyticsTracker;
        this.readerEventBus.setCallbacks(this);
    }

    /**
     * Registers the push API as a receiver of push notifications.
     */
    public void register() {
        OneSignal.startInit(this.context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .a(true)
                .setNotificationOpenedHandler(this)
                .init();
        this.analyticsTracker.addListener(this);
    }

    /**
     * OnDeviceIdChanged callback implementation.
     */
    @Override
    public void onDeviceIdChanged(final String deviceId) {
        OneSignal.a("deviceId", deviceId);
        OneSignal.a(this::saveTag);

        this.analyticsTracker.removeListener(this);
    }

    private void saveTag(final String tag, final String value) {
        if (this.settingsStore != null) {
            this.settingsStore.register(tag, value);
        }
    }

    /**
     * Enables or disables push notifications.
     * @param pushEnabled Enable or disable push notifications.
     */
    public void setPushEnabled(final boolean pushEnabled) {
        OneSignal.c(pushEnabled);
    }

    @Override
    public void onReady() {
        OneSignal.a("lastWebcontentViewDate", currentTimestamp());
    }

    @Override
    public void setReady(final boolean isReady) {
        OneSignal.a("userLogged", Boolean.toString(isReady));
    }

    @Override
    public void onStop() {
        OneSignal.a("lastSingleIssuePurchaseDate", currentTimestamp());
    }

    @Override
    public void onDestroy() {
        OneSignal.a("lastSubscriptionPurchaseDate", currentTimestamp());
    }

    @Override
    public void onPause() {
        OneSignal.a("lastFeedViewDate", currentTimestamp());
    }

    @Override
    public void onResume() {
        OneSignal.a("lastNewsstandViewDate", currentTimestamp());
    }

    @Override
    public void onRefresh() {
        OneSignal.a("lastIssueDownloadDate", currentTimestamp());
    }

    private String currentTimestamp() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timestamp;
    }

    @Override
    public void notificationOpened(final OSNotificationOpenResult result) {
        if (!result.notification.a) {
            this.readerEventBus.trackIssueOpened("launchFromPush", "");
        }
    }

    @Override
    public void onDeviceIdResolved(final boolean found, final String oldId, final String newId) {
        // No use for this callback.
    }
}
