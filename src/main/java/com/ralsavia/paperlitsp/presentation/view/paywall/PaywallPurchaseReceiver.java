/*
 * Handles the one broadcast that ends a paywall purchase flow. On receipt it unregisters itself
 * from LocalBroadcastManager. If the intent carries a transaction result, it re-broadcasts a local
 * completion intent and sends purchase or subscription analytics built from that result and the
 * shared PaywallModel. The finish listener is told in every case. The model supplies the analytics
 * titles and the values placed in the completion intent.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public class PaywallPurchaseReceiver extends BroadcastReceiver {

    /**
     * Called once per received broadcast, after any transaction result has been handled.
     */
    private final PaywallFinishListener listener;
    private final AnalyticsTracker analytics;

    private PaywallModel model;

    public PaywallPurchaseReceiver(PaywallFinishListener finishListener, PaywallModel paywallModel, AnalyticsTracker analyticsTracker) {
        listener = finishListener;
        analytics = analyticsTracker;
        model = paywallModel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Unregistering first makes the receiver one-shot, so it handles a single broadcast; this
        // only detaches it if it was registered through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

        Bundle extras = intent.getExtras();
        // A missing bundle or a missing "transaction_result" key skips both the broadcast and the
        // analytics, but onFinished below still runs.
        if (hasTransactionResult(extras)) {
            TransactionResult result = extras.getParcelable("transaction_result");
            broadcastResult(context, result);
            reportPurchase(result);
        }

        listener.onFinished();
    }

    private boolean hasTransactionResult(Bundle extras) {
        return extras != null && extras.containsKey("transaction_result");
    }

    private void reportPurchase(TransactionResult result) {
        // Only in-app purchases are tracked. Single purchases go to the purchase event with the
        // model's description and privacy URL; other in-app results go to the subscription event
        // with the model's hint.
        if (result.isInappPurchase()) {
            String issueTitle = model.getDescription();
            String storefrontTitle = model.getHint();
            String publishingServiceRegistrationId = result.getRegistrationId();
            String productId = result.getStoreProductId();
            Price price = result.getPrice();
            // A null price is reported as empty code and value strings instead of failing.
            String priceCode = price != null ? price.getCode() : "";
            String priceValue = price != null ? price.getValue() : "";
            if (result.isSinglePurchase()) {
                analytics.trackPurchaseConfirm(productId, issueTitle, priceCode, priceValue, publishingServiceRegistrationId, model.getPrivacyUrl());
            } else {
                analytics.trackSubscriptionConfirm(productId, storefrontTitle, priceCode, priceValue, publishingServiceRegistrationId);
            }
        }
    }

    private void broadcastResult(Context context, TransactionResult result) {
        if (context != null) {
            Intent intent = new Intent("PaywallTransactionUpdatedReceiver.purchasedCompleted");

            // Only single purchases carry the three extras; any other result sends the action with
            // no extras.
            if (result.isSinglePurchase()) {
                putPurchaseExtras(intent);
            }

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void putPurchaseExtras(Intent intent) {
        Bundle extras = new Bundle();
        extras.putString("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId", model.getPrimaryButtonLabel());
        extras.putString("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId", model.getSubtitle());
        extras.putInt("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", model.getStyle());
        intent.putExtras(extras);
    }

}
