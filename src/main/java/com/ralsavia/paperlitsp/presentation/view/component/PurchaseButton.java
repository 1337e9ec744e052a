/*
 * Shows or hides a themed button based on a subscription load, and reruns that load whenever
 * billing state may have changed. Construction injects dependencies, registers two local-broadcast
 * receivers, binds the billing service and runs a first check. After that, the service connecting,
 * a successful transaction broadcast and a reset broadcast each start another check. Every check
 * builds a new SubscriptionLoader; its view callbacks record shouldShow and post the visibility
 * change. Detaching from the window unregisters both receivers and unbinds the service.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionLoader;
import com.ralsavia.paperlitsp.presentation.presenters.subscription.view.BaseSubscriptionView;
import com.ralsavia.reader.view.PPButton;

/**
 * Button that is visible only while the subscription check reports subscriptions
 */
public class PurchaseButton extends PPButton {

    /**
     * Package-private so PurchaseButtonInjector can set them; all four are passed to every
     * SubscriptionLoader.
     */
    ProductListInteractor appComponent;
    TransactionCache billingManager;
    AppConfiguration configuration;
    PurchaseUpdateReceiver accessChecker;

    private ServiceConnection billingServiceConnection;
    /**
     * Null until the service connects and again after it disconnects; a check started in between
     * passes whatever value it holds then.
     */
    private BillingSPService billingService;
    /**
     * Written by the loader's callbacks and read by updateVisibility after the post.
     */
    private boolean shouldShow;

    private BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure, so only broadcasts that explicitly report success
            // start a recheck.
            boolean transactionSucceded = intent.getBooleanExtra("BillingService.transactionResult", false);

            if (!transactionSucceded) {
                return;
            }
            startPurchaseCheck();
        }
    };

    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any reset broadcast starts a recheck, with no condition.
            startPurchaseCheck();
        }
    };

    public PurchaseButton(Context context) {
        this(context, null);
    }

    public PurchaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PurchaseButton(Context context, AttributeSet attrs, int defStyle) {
        // Wrapping the context applies the bottom-bar button style; the shorter constructors end
        // up here with defStyle -1.
        super(new ContextThemeWrapper(context, R.style.btn_template4_bottombar), attrs, defStyle);
        init();
    }

    private void init() {
        // Injection must come before startPurchaseCheck, which passes the injected fields to the
        // loader.
        ComponentInjector.inject(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(transactionReceiver, new IntentFilter("BillingService.transactionsUpdated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(resetReceiver, new IntentFilter("BillingService.transactionsReset"));
        bindBillingService(getContext());
        // This first check usually runs before the service connects, so it passes a null
        // billingService; onServiceConnected repeats the check.
        startPurchaseCheck();
    }

    private void bindBillingService(Context context) {
        billingServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The returned binder is cast to BillingBinder, so the bound service must hand
                // back that type.
                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
                startPurchaseCheck();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };
        BillingSPService.bind(context, billingServiceConnection);
    }

    private void startPurchaseCheck() {
        BaseSubscriptionView view = new BaseSubscriptionView() {
            @Override
            public void renderSubscriptions() {
                shouldShow = true;
                scheduleVisibilityUpdate();
            }

            @Override
            public void renderEmptyState() {
                shouldShow = false;
                scheduleVisibilityUpdate();
            }
        };
        SubscriptionLoader loader = new SubscriptionLoader(
                appComponent,
                billingService,
                billingManager,
                view,
                accessChecker,
                configuration
        );
        loader.load(getContext());
    }

    private void scheduleVisibilityUpdate() {
        // post runs updateVisibility on the view's UI thread, whatever thread the loader's
        // callback ran on.
        post(() -> {
            updateVisibility();
        });
    }

    private void updateVisibility() {
        if (shouldShow) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(transactionReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resetReceiver);
        // Unbinds with the same connection object given to BillingSPService.bind, then drops the
        // reference.
        getContext().unbindService(billingServiceConnection);
        billingServiceConnection = null;
        super.onDetachedFromWindow();
    }
}
