/*
 * Modal dialog that offers restoring purchases, subscriber sign-in and coupon redemption, and
 * hides each option whose configuration flag is off. A restore hides all options, shows a progress
 * bar, registers transactionReceiver for "BillingService.transactionsUpdated" and binds the
 * billing service. Once connected, the service is asked to restoreAll and is unbound. When the
 * broadcast arrives, the receiver unregisters itself, shows a completion toast and dismisses the
 * dialog; onDetach also unregisters it in case the broadcast never arrives.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

public class PurchaseRestoreFragment extends ModalDialogFragment {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.restore_purchase_layout)
    RelativeLayout restoreLayout;
    @BindView(R.id.restore_purchase_button)
    Button restoreButton;
    @BindView(R.id.subscriber_purchase_layout)
    RelativeLayout subscriberLayout;
    @BindView(R.id.subscriber_purchase_button)
    Button subscriberButton;
    @BindView(R.id.redeem_purchase_layout)
    RelativeLayout redeemLayout;
    @BindView(R.id.redeem_coupon_purchase_button)
    Button redeemButton;
    @BindView(R.id.restore_purchase_progress)
    ProgressBar progressBar;
    @Inject
    BitmapDrawableLoader bitmapProvider;

    @Inject
    IssueActions navigator;
    @Inject
    AppConfiguration configuration;

    /**
     * Unregistering first means a second update broadcast cannot show the toast again; isAdded
     * stops the toast after detach, and dismissAllowingStateLoss tolerates an update that arrives
     * after state was saved.
     */
    BroadcastReceiver transactionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

            if (!isAdded()) return;

            Toast.makeText(getActivity(), getResources().getString(R.string.sp_restore_completed_title), Toast.LENGTH_LONG).show();
            dismissAllowingStateLoss();
        }
    };

    /**
     * restoreAll starts right after the connection is made, and the service is then unbound with
     * the application context, the same context passed to BillingSPService.bind; completion is
     * reported through the broadcast, not through this callback.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((BillingBinder) service).getService().restoreAll(null, null);

            FragmentActivity activity = getActivity();

            if (activity == null) {
                return;
            }

            Context appContext = activity.getApplicationContext();

            if (appContext == null) {
                return;
            }

            appContext.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Takes no arguments, so no bundle is set.
     */
    public static PurchaseRestoreFragment newInstance() {

        PurchaseRestoreFragment fragment = new PurchaseRestoreFragment();

        return fragment;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentInjector.inject(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // LocalBroadcastManager ignores receivers that are not registered, so this is harmless
        // when no restore was started or the receiver already removed itself.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(transactionReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.restore_purchases, container, false);
        // The setup calls below depend on the bound views, so binding has to happen first.
        ButterKnife.bind(this, rootView);
        loadLogo();
        // The close icon is tinted with the primary tint colour and simply dismisses the dialog.
        bindIconButton(close, R.color.primary_tint_color_1, v -> onCloseClicked(v));
        setupRestoreButton();
        setupSubscriberButton();
        setupRedeemButton();
        return rootView;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void setupRestoreButton() {
        // The restore option is hidden entirely while billing is not ready, so startRestore is
        // reachable only when it is ready.
        if (!configuration.isBillingReady()) {
            restoreLayout.setVisibility(View.GONE);
            return;
        }

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRestore();
            }
        });
    }


    private void startRestore() {
        // Hiding all three options keeps a second restore from starting; the progress bar stays
        // until transactionReceiver dismisses the dialog.
        restoreLayout.setVisibility(View.GONE);
        subscriberLayout.setVisibility(View.GONE);
        redeemLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // The receiver is registered before binding so that an update broadcast triggered by
        // restoreAll cannot be missed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(transactionReceiver, new IntentFilter("BillingService.transactionsUpdated"));

        BillingSPService.bind(activity.getApplicationContext(), billingConnection);
    }

    private void setupSubscriberButton() {
        // Shown only when the billing fallback is enabled; choosing it opens SSO and closes the
        // dialog.
        if (!configuration.isBillingFallbackEnabled()) {
            subscriberLayout.setVisibility(View.GONE);
            return;
        }

        subscriberButton.setOnClickListener(v -> onSubscriberClicked(v));
    }

    private void onSubscriberClicked(View v) {
        this.navigator.showSso();
        dismiss();
    }

    private void setupRedeemButton() {
        // Coupon redemption is offered only when billing runs in sandbox mode.
        if (!configuration.isBillingSandbox()) {
            redeemLayout.setVisibility(View.GONE);
            return;
        }

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showCoupon(getActivity());
                dismiss();
            }
        });
    }

    private void loadLogo() {
        // The dimension resource is converted to pixels and truncated to an int; the header logo
        // is then loaded by its asset name at that height.
        int logoH = (int) getResources().getDimension(R.dimen.purchase_restore_logo_height);
        BitmapDrawable logoDrawable = this.bitmapProvider.load("newsstand-header-logo", logoH);

        this.logo.setImageDrawable(logoDrawable);
    }
}
