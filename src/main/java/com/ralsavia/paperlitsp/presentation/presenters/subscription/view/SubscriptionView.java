package com.ralsavia.paperlitsp.presentation.presenters.subscription.view;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.model.Tag;

import java.util.List;
import java.util.Map;

/**
 * Receives the results of a {@link com.ralsavia.paperlitsp.presentation.subscription.SubscriptionLoader}.
 */
public interface SubscriptionView {

    /**
     * Called when purchasable products were found and their prices are being loaded.
     */
    void reload();

    void showError(ErrorMessageSource error);

    /**
     * @param products     the purchasable products
     * @param activeItems  the active subscriptions, with the tag that holds their expiry
     * @param newProducts  the products that can still be bought, with their prices
     */
    void showActiveSubscriptions(List<Product> products, Map<Product, Tag> activeItems,
                                 Map<Product, Price> newProducts);

    @Deprecated
    void showSubscriptionsWithTransactions(List<Product> products, List<PurchasedTransaction> transactions,
                                           Map<Product, Price> newProducts);

    /**
     * Called when no price could be loaded and nothing is active.
     */
    void showPurchasableSubscriptions(List<Product> products);
}
