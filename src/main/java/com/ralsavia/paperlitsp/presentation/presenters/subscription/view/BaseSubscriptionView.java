/*
 * Reduces every SubscriptionView result to a yes-or-no choice. Subclasses implement only
 * renderSubscriptions and renderEmptyState, and each show method calls exactly one of them. An
 * error counts as empty. reload does nothing, so the current rendering stays until the next result
 * arrives.
 */
package com.ralsavia.paperlitsp.presentation.presenters.subscription.view;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.model.Tag;

import java.util.List;
import java.util.Map;

/**
 * A {@link SubscriptionView} that only tells whether there are subscriptions to show.
 */
public abstract class BaseSubscriptionView implements SubscriptionView {

    public abstract void renderSubscriptions();

    public abstract void renderEmptyState();

    @Override
    public void reload() {
    }

    @Override
    public void showError(ErrorMessageSource error) {
        renderEmptyState();
    }

    @Override
    public void showActiveSubscriptions(List<Product> products, Map<Product, Tag> activeItems,
                                        Map<Product, Price> newProducts) {
        // Any non-empty collection is enough. For example, one active subscription with no
        // products and no prices still renders the list. None of the arguments may be null, since
        // isEmpty is called on each.
        render(!products.isEmpty() || !activeItems.isEmpty() || !newProducts.isEmpty());
    }

    @Override
    public void showSubscriptionsWithTransactions(List<Product> products, List<PurchasedTransaction> transactions,
                                                  Map<Product, Price> newProducts) {
        render(!products.isEmpty() || !transactions.isEmpty() || !newProducts.isEmpty());
    }

    @Override
    public void showPurchasableSubscriptions(List<Product> products) {
        render(!products.isEmpty());
    }

    private void render(boolean hasSubscriptions) {
        if (hasSubscriptions) {
            renderSubscriptions();
        } else {
            renderEmptyState();
        }
    }
}
