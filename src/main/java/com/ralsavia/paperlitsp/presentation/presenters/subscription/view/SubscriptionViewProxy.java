/*
 * Turns each SubscriptionView callback into SubscriptionPresenter calls. Loading and error each
 * become one presenter call. The two result callbacks first show the active items and the priced
 * products, then pass both counts and the full product list to updateVisibility. That order
 * matters because updateVisibility uses the counts returned by the two earlier calls.
 */
package com.ralsavia.paperlitsp.presentation.presenters.subscription.view;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.model.Tag;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;

import java.util.List;
import java.util.Map;

/**
 * Forwards the results of a subscription load to a {@link SubscriptionPresenter}.
 */
public class SubscriptionViewProxy implements SubscriptionView {

    private final SubscriptionPresenter presenter;

    public SubscriptionViewProxy(SubscriptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void reload() {
        presenter.showLoading();
    }

    @Override
    public void showError(ErrorMessageSource error) {
        // Only the message text reaches the presenter.
        presenter.showMessage(error.getMessage());
    }

    @Override
    public void showActiveSubscriptions(List<Product> products, Map<Product, Tag> activeItems,
                                        Map<Product, Price> newProducts) {
        int activeCount = presenter.showActiveSubscriptions(activeItems);
        int purchasableCount = presenter.showProducts(newProducts);
        // Both counts are returned by the presenter, so the presenter, not this proxy, decides
        // what counts as shown.
        presenter.updateVisibility(activeCount, purchasableCount, products);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showSubscriptionsWithTransactions(List<Product> products, List<PurchasedTransaction> transactions,
                                                  Map<Product, Price> newProducts) {
        // The deprecated path differs only in showing the active part from raw transactions
        // instead of tagged products.
        int activeCount = presenter.showTransactions(transactions);
        int purchasableCount = presenter.showProducts(newProducts);
        presenter.updateVisibility(activeCount, purchasableCount, products);
    }

    @Override
    public void showPurchasableSubscriptions(List<Product> products) {
        // Zero counts tell the presenter that nothing active or priced is displayed, leaving only
        // the bare product list.
        presenter.updateVisibility(0, 0, products);
    }
}
