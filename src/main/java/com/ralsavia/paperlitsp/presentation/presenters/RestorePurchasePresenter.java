/*
 * Runs a purchase restore for one app id and keeps the home screen's progress indicator up until
 * it ends. restore sends a show-progress broadcast, registers for the billing service's
 * transactions-updated broadcast, asks the service to restore all purchases and then starts a
 * watchdog. Whichever comes first, the broadcast or the watchdog timeout, hides progress,
 * unregisters the receiver and shows a snackbar on the activity kept from restore. release stops
 * the watchdog and unregisters the receiver when the presenter is torn down.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.Watchdog;

/**
 * Presenter for the restore purchase screen.
 */
public class RestorePurchasePresenter implements Watchdog.TimeoutListener {

    private final LocalBroadcastManager broadcastManager;
    private Activity activity;
    private Watchdog timer;
    /**
     * Ignores the intent's contents: any transactions-updated broadcast counts as the restore
     * finishing.
     */
    private BroadcastReceiver restoreReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRestoreCompleted();
        }
    };

    public RestorePurchasePresenter(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    public void restore(Activity activity, BillingSPService billingService, String appId) {
        this.activity = activity;
        showProgress();
        // Registered before restoreAll runs so an update triggered by that call reaches the
        // receiver. With a null service nothing is restored and only the watchdog ends the
        // progress.
        registerReceiver();
        if (billingService != null) {
            billingService.restoreAll(appId, null);
        }
        startTimeout();
    }

    private void showProgress() {
        Intent broadcastIntent = new Intent("PPNativeHomeActivity.showProgress");
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void hideProgress() {
        Intent broadcastIntent = new Intent("PPNativeHomeActivity.hideProgress");
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void startTimeout() {
        timer = new Watchdog(5000L);
        timer.addListener(this);
        timer.start();
    }

    private void stopTimeout() {
        // timer is null before restore or after a stop, so repeated calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer.removeListener(this);
        }
        timer = null;
    }

    private void onRestoreCompleted() {
        // Cancels the watchdog first so it cannot later fire and show a second message.
        stopTimeout();
        hideProgress();
        unregisterReceiver();
        showMessage(R.string.sp_restore_completed_message);
    }

    private void onRestoreTimedOut() {
        hideProgress();
        unregisterReceiver();
        showMessage(R.string.sp_restore_completed_title);
    }

    private void showMessage(int messageId) {
        // Uses the activity stored by restore, so this must not run before restore has been
        // called.
        Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(messageId), Snackbar.LENGTH_LONG).show();
    }

    private void registerReceiver() {
        broadcastManager.registerReceiver(restoreReceiver,
                new IntentFilter("BillingService.transactionsUpdated"));
    }

    private void unregisterReceiver() {
        broadcastManager.unregisterReceiver(restoreReceiver);
    }

    @Override
    public void onTimeout(Watchdog w) {
        onRestoreTimedOut();
    }

    public void release() {
        stopTimeout();
        unregisterReceiver();
    }
}
