/*
 * Checks at startup whether the stored app account is still valid, keeps billing restores in step
 * with that account, and reports to one registered callback on the main thread. start() runs the
 * account check and, without waiting for it, asks the billing service to restore everything. The
 * check takes one of three branches: it ends at once when offline, it re-logs in silently and then
 * tests expiry, or it syncs the account from the server. Each branch ends in finishAccountCheck,
 * which posts the callback's onSuccess; a local login-change broadcast posts its onFailure
 * instead. Network work runs on the background executor, callback delivery runs on the main-thread
 * runner, and both paths read and replace the appAccount field.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.PurchaseCallback;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.DataCallback;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppAccountChecker implements PresenterLifecycle
{
    @NonNull
    private final LocalBroadcastManager broadcastManager;
    /**
     * Current account snapshot. Each server sync or silent login replaces it, and isLoggedIn, the
     * expiry test and checkPurchases read it.
     */
    @NonNull
    private AppAccountList appAccount;
    @NonNull
    private final RalsaviaApi apiClient;
    @NonNull
    private final TaskExecutor backgroundThread;
    @NonNull
    private final TaskRunner mainThread;
    @NonNull
    private final AnalyticsTracker billingSync;
    @NonNull
    private final Context context;
    @Nullable
    private SSOFragment ssoFragment;
    /**
     * Receiver of outcomes. startListening sets it, and stopListening and onDetach clear it;
     * notifications that run while it is null are dropped.
     */
    @Nullable
    private DataCallback appAccountList;

    /**
     * Fires on the local "AppAccountList.updateAppAccount" broadcast but notifies only when the
     * logged-in state has flipped, so a broadcast with no change is ignored.
     */
    private final BroadcastReceiver accountChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            if(hasLoginChanged()) {
                // Recapture before dispatching so the next broadcast is compared against the new
                // state.
                captureLoginState();
                dispatchAccountChanged();
            }
        }
    };
    /**
     * Logged-in state last seen; the constructor sets it and the receiver updates it only when it
     * detects a change.
     */
    private boolean wasLoggedIn;

    public AppAccountChecker(@NonNull Context context, @NonNull AppAccountList appAccount, @NonNull RalsaviaApi apiClient,
                             @NonNull AnalyticsTracker billingSync, @NonNull TaskExecutor backgroundThread,
                             @NonNull TaskRunner mainThread) {
        this.appAccount = appAccount;
        this.mainThread = mainThread;
        this.apiClient = apiClient;
        this.billingSync = billingSync;
        this.backgroundThread = backgroundThread;
        this.context = context;

        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Seeds the baseline so the first broadcast is compared with the state at construction
        // time.
        captureLoginState();
    }

    @Override
    public void onAttach(@Nullable Context context) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {
        // Unregistering and dropping the callback keeps later broadcasts and already queued
        // results from reaching a detached caller.
        broadcastManager.unregisterReceiver(accountChangeReceiver);
        appAccountList = null;
        ssoFragment = null;
    }

    //region AppAccount Implementation

    private void captureLoginState() {
        wasLoggedIn = isLoggedIn();
    }

    private boolean hasLoginChanged() {
        // True when the presence of an account id differs from the captured value, for example
        // captured false and a login now gives true.
        return isLoggedIn() != wasLoggedIn;
    }

    /**
     * The two steps do not wait on each other; only the account check reports through the
     * callback, and the billing restore reports nothing back here.
     */
    public void start() {
        checkAccountAtStartup();
        syncBilling();
    }

    private void checkAccountAtStartup() {
        HttpClient client = new HttpClient();
        // Without a network the check ends at once, and the callback still gets its completion
        // notice.
        if(!client.isNetworkAvailable(context))
        {
            Logger.debug("checkForAccountAtStartup() - App offline");
            finishAccountCheck();
            return;
        }

        // A known account is re-validated for expiry; otherwise the server is asked whether a
        // login exists for this app.
        if (hasAppAccount()) {
            checkSsoExpiration();
        } else {
            syncSsoLogin();
        }
    }

    public void syncBilling() {
        // Listener for when service is bind
        final Context appContext = context;
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                BillingSPService billingService = ((BillingBinder) service).getService();
                // Both arguments are null, so no progress or result reaches this class; unbinding
                // right after the call makes this a one-shot bind.
                billingService.restoreAll((String) null, (PurchaseCallback) null);
                appContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        BillingSPService.bind(context, connection);
    }

    private void syncSsoLogin() {
        // The sync runs off the main thread, and every outcome is routed back through
        // finishAccountCheck.
        backgroundThread.execute(this::checkSsoLogin);
    }

    private void checkSsoLogin() {
        apiClient.appAccountSync(context, new RalsaviaApi.DomainCallback() {
            @Override
            public void onResult(@Nullable AppAccountList appAccounts) {
                // The synced list replaces the stored one even when it is empty, so later login
                // checks use the server's answer.
                appAccount = appAccounts;

                if (!AppAccountList.isAccountEmpty(appAccount)) {
                    // With an account present, completion waits until the billing
                    // reset-and-restore reports success or error; either way the check then
                    // finishes.
                    bindBillingListener(context, new PurchaseCallback() {
                        @Override
                        public void onSuccess() {
                            finishAccountCheck();
                        }

                        @Override
                        public void onError(@NonNull String message) {
                            finishAccountCheck();
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }
                    });
                    // Recorded right after the billing restore starts, not after it completes.
                    billingSync.trackAccountStatus(appAccount);
                } else {
                    finishAccountCheck();
                }

                Logger.debug("checkForSSOLogin() - Success to sync login AppAccount.");
            }

            @Override
            public void onFailure(@Nullable String reason) {
                finishAccountCheck();
            }
        });
    }

    /**
     * Single exit of the startup check: every outcome posts the callback's onSuccess on the main
     * thread.
     */
    private void finishAccountCheck() {
        dispatchFailure();
    }

    private void checkSsoExpiration() {
        backgroundThread.execute(this::syncAndCheckExpiration);
    }

    /**
     * Tries to refresh the account by silent login. On failure the previously stored account is
     * tested instead, so expiry can still be detected from cached data.
     */
    private void syncAndCheckExpiration() {
        apiClient.silentLogin(context, new RalsaviaApi.DomainCallback() {
            @Override
            public void onResult(@Nullable AppAccountList accountList) {
                appAccount = accountList;

                Logger.debug("checkForSSOExpiration() - Success to sync AppAccount. Check expiration date");
                checkIfLoginExpired();
            }

            @Override
            public void onFailure(@Nullable String reason) {
                Logger.debug("checkForSSOExpiration() - Failed to sync AppAccount. Check if expired with old AppAccount");
                checkIfLoginExpired();
            }
        });
    }


    private boolean hasAppAccount() {
        return !AppAccountList.isAccountEmpty(appAccount);
    }

    private void checkIfLoginExpired() {
        Logger.debug("checkIfLoginExpired() called. AppAccountList: " + appAccount);
        // An expired account is logged out and reset before the check finishes; a valid one
        // finishes at once.
        if (isExpired(appAccount.getAccount())) {
            refreshLogin();
        } else {
            finishAccountCheck();
        }
    }

    /**
     * Reads the expiry text as a UTC timestamp in yyyy-MM-dd HH:mm:ss form and compares it with
     * the current time. A missing account, an empty expiry or unparsable text all count as not
     * expired, so the account is kept. For example, an expiry one second in the past gives true
     * and one an hour ahead gives false.
     */
    private boolean isExpired(@Nullable UserAccount userAccount) {
        Logger.debug("isExpired() appAccount: " + userAccount);

        if(userAccount != null) {
            String expires_at = userAccount.getLoginExpiry(context);

            if(!StringUtils.isEmpty(expires_at)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Without the UTC zone the text would be read in the device's zone, and the
                    // comparison would shift by that zone's offset.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date expirationDate = sdf.parse(expires_at);
                    Calendar cal = Calendar.getInstance();//current date

                    return expirationDate.before(cal.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug("isExpired() not expired");
        return false;
    }

    //endregion

    //region AppAccount methods
    public void setSsoFragment(@Nullable SSOFragment ssoFragment) {
        this.ssoFragment = ssoFragment;
    }

    /**
     * Stores the receiver of results and starts watching for account-change broadcasts; results
     * posted while no callback is set are dropped, so call this before start().
     */
    public void startListening(@NonNull DataCallback callback) {
        this.appAccountList = callback;
        IntentFilter loginFilter = new IntentFilter("AppAccountList.updateAppAccount");
        broadcastManager.registerReceiver(accountChangeReceiver, loginFilter);
    }

    public void stopListening() {
        appAccountList = null;
        broadcastManager.unregisterReceiver(accountChangeReceiver);
    }

    public boolean isLoggedIn() {
        // Logged in means the current account carries an id, as reported by hasRalsaviaId.
        return appAccount.getAccount().hasRalsaviaId();
    }
    //endregion

    //region internal methods
    private void bindBillingListener(@NonNull final Context context, final PurchaseCallback callback) {
        // Binds the billing service only long enough to start a reset-and-restore in "auto" mode
        // with the given callback, then unbinds inside onServiceConnected.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                BillingSPService billingService = ((BillingBinder) service).getService();
                billingService.resetAndRestoreAll(callback, "auto");
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //do nothing
            }
        };

        BillingSPService.bind(context, connection);
    }


    private void refreshLogin() {
        backgroundThread.execute(this::syncAppAccount);
    }

    /**
     * Logs out on the server, then runs checkPurchases whether or not the logout succeeded, so the
     * reset there still runs when the server call fails.
     */
    private void syncAppAccount() {
        apiClient.appAccountLogout(context, new RalsaviaApi.DomainCallback() {
            @Override
            public void onResult(@Nullable AppAccountList accountList) {
                checkPurchases();
            }

            @Override
            public void onFailure(@Nullable String reason) {
                checkPurchases();
            }
        });
    }

    private void checkPurchases() {
        // Only a successful reset starts the billing restore and tracking; a failed reset just
        // ends the check.
        if(appAccount.reset()) {
            bindBillingListener(context, new PurchaseCallback(){

                @Override
                public void onSuccess() {
                    finishAccountCheck();
                }

                @Override
                public void onError(@NonNull String message) {
                    finishAccountCheck();
                }

                @Override
                public void onProgress(int current, int last) {

                }
            });
            billingSync.trackAccountStatus(appAccount);
        } else {
            finishAccountCheck();
        }
    }

    private void dispatchAccountChanged() {
        // Delivery goes through the main-thread runner, like the startup result.
        mainThread.enqueue(this::onAccountUpdated);
    }

    private void onAccountUpdated() {
        if (appAccountList == null) return;
        // An account change is reported through the callback's onFailure method.
        appAccountList.onFailure();
    }

    private void dispatchFailure() {
        mainThread.enqueue(this::notifyFailure);
    }

    private void notifyFailure() {
        if (appAccountList == null) return;
        // Completion of the startup check is reported through onSuccess.
        appAccountList.onSuccess();
    }
    //endregion
}
