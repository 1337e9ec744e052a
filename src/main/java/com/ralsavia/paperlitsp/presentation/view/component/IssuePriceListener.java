package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Told by a {@link ProductPriceTextView} what the issue it shows can be used for, and when its
 * price has been loaded or couldn't be.
 */
public interface IssuePriceListener {

    void onForSale(ProductPriceTextView priceView);

    void onForSaleLogin(ProductPriceTextView priceView);

    void onArchived(ProductPriceTextView priceView);

    void onDownloadable(ProductPriceTextView priceView);

    void onConsumable(ProductPriceTextView priceView);

    default void onPriceUpdated() {
    }

    default void onError() {
    }
}
