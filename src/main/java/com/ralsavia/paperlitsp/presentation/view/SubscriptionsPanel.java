/*
 * Lists what a subscription presenter can do to a panel with two sections, active and purchasable
 * subscriptions. Each section has its own clear, header and add calls. The panel also has overall
 * progress, message, content and empty states.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.view.View;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.Product;

/**
 * A view listing the active subscriptions and the subscriptions that can be bought.
 */
public interface SubscriptionsPanel {

    Context getContext();

    void setVisibility(int visibility);

    boolean isDisplayed();

    void showContent();

    void hideEmptyState();

    void showProgress();

    void showMessage(String message);

    void clearActiveSubscriptions();

    void showNoActiveSubscriptions();

    void showActiveSubscriptionsHeader();

    void addActiveSubscription(String title, String description);

    void clearPurchasableSubscriptions();

    void hidePurchasableSubscriptionsHeader();

    void showPurchasableSubscriptionsHeader();

    /**
     * Each purchasable row takes its own click listener, so the panel only shows the product and
     * price and leaves the buy action to the caller.
     */
    void addPurchasableSubscription(Product product, Price price, View.OnClickListener listener);
}
