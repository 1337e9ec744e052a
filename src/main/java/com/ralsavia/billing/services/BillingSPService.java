/*
 * Runs in-app purchases and restores of purchased, SSO and free transactions for bound clients,
 * keeps the results in a TransactionCache and announces them through broadcasts. Clients bind
 * through bind(), which returns a single BillingBinder, attach an Activity, and then start
 * purchases or restores, while BillingManager does the store work. A restore first records one
 * RestoreStatus per requested type code in restoreStatuses, then runs each type's step as one task
 * on the TaskExecutor. Result handlers store transactions and call finishTransactionsUpdate, which
 * sends the final transactionsUpdated broadcast only once every recorded status is done, and
 * broadcasts each result at once when no statuses are recorded. onCreate also starts an automatic
 * in-app and SSO restore when a current subscription is close to expiring.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.BillingDispatcher;
import com.ralsavia.billing.inapp.BillingManager;
import com.ralsavia.billing.inapp.PriceCallback;
import com.ralsavia.billing.model.ProductModel;
import com.ralsavia.billing.restore.RestoreStatus;
import com.ralsavia.billing.tasks.CheckTransactionTask;
import com.ralsavia.billing.tasks.QueryPurchasesRunnable;
import com.ralsavia.billing.tasks.RestoreTransactionsRunnable;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.model.LoadCallback;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BillingSPService extends IntentService implements LoadCallback {

    // Created in onCreate; startPurchase, releaseBilling, requestPrice and setActivity use it
    // without a null check, so they need onCreate to have run first.
    private BillingManager billingManager;

    // Created by the first onBind and reused after that; until then it is null, and that null is
    // what the restore tasks, the registration task and checkTransaction receive.
    @SuppressWarnings("FieldCanBeLocal")
    private BillingBinder binder;

    @Inject
    TaskExecutor taskExecutor;

    @Inject
    AppConfiguration configuration;

    @Inject
    TransactionCache transactionCache;

    @Inject
    RalsaviaApi ralsaviaApi;

    // Maps restore type codes (0 and 1 in-app, 2 SSO, 3 free) to their progress; only
    // setRestoreStatuses clears or refills it, so an empty map means no restore is being tracked.
    @NonNull
    private HashMap<Integer, RestoreStatus> restoreStatuses = new HashMap<>();

    @Inject
    AnalyticsTracker analyticsTracker;

    // Tag of the current restore, taken from the productId argument of runRestore; finishRestore
    // acts only on the value "restore".
    @Nullable
    private String restoreType = null;
    // Set by setActivity and cleared in onDestroy; it is handed to the restore and check tasks, so
    // they may receive null.
    private Activity activity;

    public BillingSPService() {
        // IntentService uses this name for its worker thread.
        super("BillingSPService");
        BillingDispatcher.dispatchService(this);
    }

    public static boolean bind(Context context, ServiceConnection conn) {
        // BIND_AUTO_CREATE starts the service if it is not running, so onCreate runs before the
        // connection gets the binder.
        return context.bindService(new Intent(context, BillingSPService.class),
                conn, BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The injected fields must already be assigned here, because this line and
        // autoRestoreIfNeeded read them.
        billingManager = new BillingManager(this, ralsaviaApi, taskExecutor);
        autoRestoreIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    private void autoRestoreIfNeeded() {
        if (hasExpiringSubscription()) {
            // The literal "auto" is both the restore tag and the product id that consumeInapp
            // passes to queryPurchases.
            restoreInappAndSso("auto", null);
        }
    }

    // True only when every cached subscription is current and the smallest remaining time is below
    // 30; one non-current subscription returns false at once. Example: current subscriptions with
    // 40 and 12 left give a minimum of 12, so the result is true; with no subscription,
    // hasSubscription stays false and the result is false.
    private boolean hasExpiringSubscription() {
        boolean hasSubscription = false;
        // Starts at 365, so any smaller remaining time replaces it.
        long minRemainingDays = TimeUnit.DAYS.toDays(365);
        for (PurchasedTransaction transaction : transactionCache.getTransactions()) {
            if (transaction.getProduct().isSubscription()) {
                if (!transaction.isCurrent()) {
                    return false;
                } else {
                    minRemainingDays = Math.min(transaction.getRemainingTime(), minRemainingDays);
                    hasSubscription = true;
                }
            }
        }
        return hasSubscription && minRemainingDays < TimeUnit.DAYS.toDays(30);
    }

    private void sendTransactionsUpdatedBroadcast(boolean success) {
        Intent intent = createTransactionsUpdatedIntent(success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastPurchase(TransactionResult result) {
        Logger.debug("BillingSPService - Sending broadcast \"transactionPurchase\" to notify purchase");
        Intent purchaseIntent = createPurchaseIntent(result.isSuccessful());
        purchaseIntent.putExtra("transaction_result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(purchaseIntent);
    }

    private void broadcastRegistrationError() {
        Logger.debug("BillingService - Error on retrieving product price registration of purchase receipt");
        // Sent with the context's sendBroadcast, not LocalBroadcastManager, so only receivers
        // registered with the context get it.
        sendBroadcast(createPurchaseIntent(false));
    }


    private Intent createTransactionsUpdatedIntent(boolean success) {
        Intent intent = new Intent("BillingService.transactionsUpdated");
        intent.putExtra("BillingService.transactionResult", success);
        return intent;
    }

    public Intent createPurchaseIntent(boolean result) {
        Intent purchaseIntent = new Intent("BillingService.Purchase");
        // indicates whether the transaction was successful
        purchaseIntent.putExtra("BillingService.transactionResult", result);
        return purchaseIntent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One binder instance is shared by every client and task.
        if (binder == null) {
            binder = new BillingBinder(this);
        }
        return binder;
    }

    public void startPurchase(
            String productId,
            String price,
            String description) {
        ProductModel product = new ProductModel(productId, price, description);
        billingManager.purchaseProduct(product);
    }

    public void releaseBilling() {
        billingManager.dispose();
    }

    public void resetAndRestoreAll(final @Nullable PurchaseCallback callback, @Nullable String productId) {
        // Resetting first leaves only coupon transactions in the cache and notifies receivers, so
        // the restore that follows rebuilds the rest.
        resetTransactions();
        restoreAll(productId, callback);
    }

    public void restoreFreeTransactions(@Nullable String productId, @Nullable PurchaseCallback callback) {
        int[] transactionTypes = {3};
        runRestore(transactionTypes, productId, callback);
    }

    public void restoreInappAndSso(@Nullable String productId, @Nullable PurchaseCallback callback) {
        // Codes 0 and 1 are both served by a single queryPurchases call inside the task.
        int[] transactionTypes = {0, 1, 2};
        runRestore(transactionTypes, productId, callback);
    }

    public void restoreAll(@Nullable final String productId, @Nullable final PurchaseCallback callback) {
        int[] transactionTypes = {0, 1, 2, 3};
        runRestore(transactionTypes, productId, callback);
    }

    // Restore types: 0 and 1 in-app purchases, 2 SSO, 3 free transactions.
    public void runRestore(int[] transactionTypes, @Nullable final String productId, @Nullable final PurchaseCallback callback) {
        // Set before the task is queued, so results coming back from it find their statuses;
        // productId also serves as the restore tag.
        setRestoreStatuses(productId, transactionTypes);

        // Boxed into a list so the task can test membership with contains.
        final List<Integer> typeList = new ArrayList<>(transactionTypes.length);
        for (int transactionType : transactionTypes) {
            typeList.add(transactionType);
        }

        // The steps run one after another in the order in-app, SSO, free; finishRestore runs only
        // after every code passed in has been completed, either here or by the result handlers.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (typeList.contains(0)
                        || typeList.contains(1)) {
                    consumeInapp();
                }
                if (typeList.contains(2)) {
                    restoreSso();
                }
                if (typeList.contains(3)) {
                    restoreFree();
                }
            }

            private void consumeInapp() {
                try {
                    billingManager.queryPurchases(productId);
                } catch (BillingManager.BillingManagerException | NullPointerException e) {
                    completeRestore(0, true);
                    completeRestore(1, true);
                }
            }

            private void restoreSso() {
                // Without an account id there is nothing to restore: cached SSO transactions are
                // dropped and code 2 counts as a success.
                if (!AppAccountList.getInstance(getApplicationContext()).getAccount().hasRalsaviaId()) {
                    transactionCache.removeByStoreProductId("sso");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    completeRestore(2, true);
                    return;
                }

                if (billingManager != null) {
                    RestoreTransactionsRunnable restoreTransactionsRunnable
                            = new RestoreTransactionsRunnable(activity, ralsaviaApi, binder, callback);
                    // Runs on this same executor thread rather than as a separate task, and this
                    // branch does not complete code 2 itself.
                    restoreTransactionsRunnable.run();
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }

                    completeRestore(2, true);
                }
            }

            private void restoreFree() {
                Context context = getApplicationContext();
                // Free transactions are requested only when the network is up and there is no
                // account id; otherwise code 3 is completed as successful and
                // finishTransactionsUpdate(false) checks whether the restore has now finished.
                if (new HttpClient().isNetworkAvailable(context)
                        && !AppAccountList.getInstance(context).getAccount().hasRalsaviaId()) {
                    QueryPurchasesRunnable registrationTask = createRegistrationTask(context);
                    registrationTask.run();
                } else {
                    Logger.debug("restoreFreeTransactions() - Return, user already logged");
                    completeRestore(3, true);
                    finishTransactionsUpdate(false);
                }
            }

        };

        taskExecutor.execute(task);
    }

    public void requestPrice(String productId, String productType, PriceCallback callback) {
        billingManager.requestPrice(productId, productType, callback);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingManager == null) {
            return;
        }

        // Only successful results for the purchase request code go on to BillingManager;
        // cancellations and other requests are dropped.
        if (resultCode == Activity.RESULT_OK
                && billingManager.isPurchaseRequestCode(requestCode)) {
            billingManager.handleActivityResult(data);
        }

    }

    public @Nullable Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Needs billingManager, so it is valid only after onCreate.
        billingManager.attachActivity(activity);
    }

    public void showVerificationError() {
        // Uses the application's current activity rather than the attached one, and skips the
        // alert when that activity is null or finishing.
        Activity currentActivity = PPApplication.getCurrentActivity();
        if (null != currentActivity && !currentActivity.isFinishing()) {
            RalsaviaUtilities.showAlertOnMainThread((Context) currentActivity, R.string.sp_error_purchase_verification, R.string.sp_exit);
        }
    }

    @Override
    public void onLoaded(PPConfiguration configuration) {
        // Removes itself on the first load, so it handles only one configuration load.
        configuration.removeListener(this);
    }

    public QueryPurchasesRunnable createRegistrationTask(Context context) {
        return new QueryPurchasesRunnable(context, binder);
    }

    public void checkTransaction(String productId) {
        CheckTransactionTask checkTransactionTask
                = new CheckTransactionTask(activity, ralsaviaApi, binder, productId);
        checkTransactionTask.execute();
    }

    // Records the coupon redemption first, then updates the cache and restore statuses, then
    // broadcasts; externalId goes only to the tracker, and handleRestoreResult receives null in
    // its place.
    public void restoreFromResult(boolean success, PurchasedTransactionList transactionList, String message, String externalId) {
        analyticsTracker.trackCouponRedeem(success, externalId);
        handleRestoreResult(success, transactionList, message, null);
        broadcastRedeem(success, transactionList);
    }

    private void broadcastRedeem(boolean success, PurchasedTransactionList transactionList) {
        Intent broadcastRedeem = new Intent("BillingService.transactionsRedeem");
        broadcastRedeem.putExtra("BillingService.transactionResult", success);
        broadcastRedeem.putExtra("BillingService.transactionList", transactionList);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(broadcastRedeem);
    }

    public void processResult(TransactionResult result) {
        processTransactionResult(result);
    }

    public void handlePurchaseResult(TransactionResult result) {
        processTransactionResult(result);
        // The cache is updated before the purchase broadcast, so receivers that read it see the
        // new transactions.
        broadcastPurchase(result);
    }

    public void reportRegistrationError() {
        broadcastRegistrationError();
    }

    public void handleTransactionResult(TransactionResult result) {
        processTransactionResult(result);
    }

    // On success the transactions are stored; on failure the API message and store product id are
    // logged. In both cases finishTransactionsUpdate decides whether to broadcast now or wait for
    // the restore to finish.
    public void processTransactionResult(TransactionResult result) {
        boolean success = result.isSuccessful();
        if (success) {
            storeTransactionList(result.getTransactionList().getTransactions());
        } else {
            logTransactionFailure(result.getApiResponseStatus().getMessage(), result.getStoreProductId());
        }
        finishTransactionsUpdate(success);
    }

    public void handleRestoreResult(boolean success, PurchasedTransactionList transactionList, String message, String externalId) {
        if (success) {
            storeTransactionList(transactionList.getTransactions());
        } else {
            logTransactionFailure(message, externalId);
        }

        finishTransactionsUpdate(success);
    }

    // Example: after restoreAll, a result arriving with codes 0, 1 and 2 done and 3 pending sets
    // the in-app flag and waits; the next call after 3 completes runs finishRestore. Because only
    // setRestoreStatuses empties the map, calls after a finished restore run finishRestore again
    // instead of the direct broadcast.
    public void finishTransactionsUpdate(boolean success) {
        if (restoreStatusesSet()) {
            if (areInappStatusesDone()) {
                markInappTransactionsSent();
            }
            if (areAllStatusesDone()) {
                finishRestore();
            }
        } else {
            sendTransactionsUpdatedBroadcast(success);
        }
    }

    private boolean restoreStatusesSet() {
        return restoreStatuses.size() > 0;
    }

    // Codes missing from the map count as done, so a restore of code 3 alone also sets the in-app
    // flag.
    private boolean areInappStatusesDone() {
        int[] inappStatuses = {0, 1};
        for (int inappStatus : inappStatuses) {
            RestoreStatus status = restoreStatuses.get(inappStatus);
            if (status != null && !status.isDone()) {
                return false;
            }
        }
        return true;
    }

    private void markInappTransactionsSent() {
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("in_app_transactions_sent_pref_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("in_app_transactions_sent", true);
        editor.apply();
    }

    private boolean areAllStatusesDone() {
        Set<Integer> codes = restoreStatuses.keySet();
        RestoreStatus status;
        for (int code : codes) {
            status = restoreStatuses.get(code);
            if (status != null && !status.isDone()) {
                return false;
            }
        }
        return true;
    }

    private void finishRestore() {
        // Reports success when at least one status finished successfully; the "restore" tag also
        // resets the API, and the tag is then cleared.
        sendTransactionsUpdatedBroadcast(hasSuccessfulRestore());
        if (!StringUtils.isEmpty(restoreType) && restoreType.equals("restore")) {
            ralsaviaApi.reset();
            restoreType = null;
        }
    }

    private boolean hasSuccessfulRestore() {
        for (int code : restoreStatuses.keySet()) {
            RestoreStatus status = restoreStatuses.get(code);
            if (status != null && status.isDone() && status.isSuccess()) {
                return true;
            }
        }
        return false;
    }

    public void handleRegistrationResult(TransactionResult result) {
        // Code 2 is completed first so that the finishTransactionsUpdate call inside
        // processTransactionResult already sees it as done.
        completeRestore(2, result.isSuccessful());
        processTransactionResult(result);
    }

    public void completeRestoreByType(String type, boolean success) {
        completeRestore(restoreTypeToIndex(type), success);
    }

    // Any type other than "inapp" maps to 1.
    private int restoreTypeToIndex(@NonNull String type) {
        Assertions.assertNotNull((Object) type);
        if ("inapp".equals(type)) {
            return 0;
        } else {
            return 1;
        }

    }

    public void completeRestore(int restoreType, boolean success) {
        Logger.debug(String.format("Restore completed: %d", restoreType));
        // Codes that setRestoreStatuses did not set up are ignored, so completing a code outside a
        // restore changes nothing.
        RestoreStatus status = restoreStatuses.get(restoreType);
        if (status != null) {
            status.setDone(true);
            status.setSuccess(success);
        }
    }

    // Clears earlier progress first; an empty code list leaves the map empty and keeps the
    // previous restoreType, and a repeated code produces one entry.
    public void setRestoreStatuses(@Nullable String restoreType, @NonNull int... restoreCodes) {
        restoreStatuses.clear();
        if (restoreCodes.length == 0) {
            return;
        }

        for (int code : restoreCodes) {
            restoreStatuses.put(code, new RestoreStatus());
        }
        this.restoreType = restoreType;
    }

    // Analytics get the failure only when externalId is non-empty, with a missing message replaced
    // by "Client exception"; the error log line is written every time.
    private void logTransactionFailure(@Nullable String responseMessage, @Nullable String externalId) {
        // track failures to purchase/restore/register issues
        if (!StringUtils.isEmpty(externalId)) {
            if (responseMessage == null) {
                responseMessage = "Client exception";
            }

            analyticsTracker.trackTransactionFail(externalId, responseMessage);
        }
        Log.e("Ralsavia", "Transaction result fail");
    }

    // Compares the given number with each cached transaction's product id and stops at the first
    // match.
    public boolean hasTransactionOfType(int transactionType) {
        for (PurchasedTransaction transaction : transactionCache.getTransactions()) {
            if (transaction.getProduct().getProductId() == transactionType) {
                return true;
            }
        }
        return false;
    }

    private void storeTransactionList(List<PurchasedTransaction> transactionList) {
        transactionCache.addTransactions(transactionList);
    }

    private void resetTransactions() {
        // Keeps only coupon transactions in the cache, then tells local receivers through the
        // transactionsReset broadcast.
        transactionCache.resetToCouponTransactions();
        Intent resetIntent = new Intent("BillingService.transactionsReset");
        LocalBroadcastManager.getInstance(this).sendBroadcast(resetIntent);
    }

    public void broadcastVerificationStart() {
        Intent verificationIntent = new Intent("BillingSPService.purchaseVerificationStart");
        LocalBroadcastManager.getInstance(this).sendBroadcast(verificationIntent);
    }

}
