/*
 * Redeems transaction codes through a bound billing service and reports the outcome with a toast
 * and a callback. start binds the service, and redeem either sends a code at once or stacks it
 * until the connection arrives, when the most recently queued code is sent. Results come back as a
 * local broadcast handled by an inner receiver, which needs the injected broadcast manager. stop
 * unbinds, unregisters the receiver and drops the callback.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;

import java.util.Stack;

public class TransactionRedeemer {
    private BillingSPService billingService;
    private Context context;
    /**
     * Package-private so TransactionRedeemerBinder can assign it; redeem and stop use it without a
     * null check.
     */
    LocalBroadcastManager localBroadcastManager;
    /**
     * Result of bind, checked by stop before it unbinds.
     */
    private boolean bound;
    private RedeemCallback callback;
    private ServiceConnection serviceConnection;
    /**
     * Codes submitted before the service connects; the last one pushed is the first one popped.
     */
    private Stack<String> pendingRedeems = new Stack<>();

    public interface RedeemCallback {
        void onRedeemFailure();

        void onRedeemSuccess();
    }

    private BroadcastReceiver transactionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result flag counts as failure.
            if (intent.getBooleanExtra("BillingService.transactionResult", false)) {
                // The label resource comes from the theme resolver and is formatted with the
                // number of redeemed transactions; 1 is Toast.LENGTH_LONG.
                Toast.makeText(context, String.format(context.getString(new ThemeResourceResolver().redeemedCouponLabel(context)), Integer.valueOf(((PurchasedTransactionList) intent.getParcelableExtra("BillingService.transactionList")).getSize())), 1).show();
                if (TransactionRedeemer.this.callback != null) {
                    TransactionRedeemer.this.callback.onRedeemSuccess();
                    return;
                }
                return;
            }
            // Failure uses a fixed string, then notifies the callback if one is set.
            Toast.makeText(context, context.getString(R.string.sp_something_wrong), 1).show();
            if (TransactionRedeemer.this.callback != null) {
                TransactionRedeemer.this.callback.onRedeemFailure();
            }
        }
    };

    /**
     * Codes passed to redeem before the connection exists are queued rather than sent.
     */
    public void start(Context context2, RedeemCallback redeemCallback) {
        this.context = context2;
        this.callback = redeemCallback;
        setup();
    }

    private void setup() {
        // Injection runs before binding, so dependencies are in place before the connection can
        // trigger a redeem.
        ComponentInjector.inject(this);
        bindBillingService(this.context);
    }

    private void bindBillingService(Context context2) {
        this.serviceConnection = new ServiceConnection() {

            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast requires the service to return a BillingBinder from its bind.
                BillingBinder billingBinder = (BillingBinder) iBinder;
                TransactionRedeemer.this.billingService = billingBinder.getService();
                // Sends one queued code now that the service is available.
                TransactionRedeemer.this.runPendingRedeem();
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                // Once disconnected, later redeem calls queue their codes again.
                TransactionRedeemer.this.billingService = null;
            }
        };
        this.bound = BillingSPService.bind(context2, this.serviceConnection);
    }

    private void runPendingRedeem() {
        // Example: codes A then B queued before connection; pop returns B, and B is redeemed.
        if (!this.pendingRedeems.isEmpty()) {
            redeem(this.pendingRedeems.pop());
        }
    }

    public void redeem(String str) {
        if (this.billingService != null) {
            // The result receiver is registered before the check starts.
            this.localBroadcastManager.registerReceiver(this.transactionReceiver, new IntentFilter("BillingService.transactionsRedeem"));
            this.billingService.checkTransaction(str);
            return;
        }
        // The service is not connected yet, so the code waits for runPendingRedeem.
        queueRedeem(str);
    }

    private void queueRedeem(String str) {
        this.pendingRedeems.add(str);
    }

    public void stop() {
        ServiceConnection serviceConnection2 = this.serviceConnection;
        // Unbinds only when a connection exists and bind reported success.
        if (!(serviceConnection2 == null || !this.bound || serviceConnection2 == null)) {
            this.context.unbindService(serviceConnection2);
        }
        this.serviceConnection = null;
        this.localBroadcastManager.unregisterReceiver(this.transactionReceiver);
        this.localBroadcastManager = null;
        // With the callback cleared, no outcome is reported after stop.
        this.callback = null;
    }
}
