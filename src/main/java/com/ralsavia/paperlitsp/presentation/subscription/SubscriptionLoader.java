/*
 * Loads the product list, keeps the products that can be bought in the store, and works out which
 * products the user already holds. It finds these in one of two ways: when billing is enabled it
 * uses tags held by the purchase receiver, and otherwise it uses transactions from the transaction
 * cache. A PriceLoader then fetches prices for the buyable products. Its callback removes the held
 * products from the priced map and passes the held items, the buyable products and the remaining
 * prices to the view. If loading the product list fails, the error goes straight to
 * view.showError.
 */
package com.ralsavia.paperlitsp.presentation.subscription;

import android.content.Context;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.model.Tag;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.paperlitsp.presentation.presenters.subscription.view.SubscriptionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionLoader {

    private final ProductListInteractor repository;
    private BillingSPService billingService;
    private final TransactionCache billingManager;
    private final SubscriptionView view;
    private PurchaseUpdateReceiver cache;
    private AppConfiguration configuration;

    public SubscriptionLoader(ProductListInteractor repository,
                              BillingSPService billingService,
                              TransactionCache billingManager,
                              SubscriptionView view,
                              PurchaseUpdateReceiver cache,
                              AppConfiguration configuration) {
        this.repository = repository;
        this.billingService = billingService;
        this.billingManager = billingManager;
        this.view = view;
        this.cache = cache;
        this.configuration = configuration;
    }

    /**
     * Returns without doing anything when the repository or the view is missing. All later work
     * runs asynchronously inside the callback passed to loadProducts, together with the context.
     */
    public void load(Context context) {
        if (repository == null || view == null) {
            return;
        }

        repository.loadProducts(new ProductListInteractor.Callback() {
            @Override
            public void onSuccess(List<Product> products) {
                // Only products with a store id take part in the reload signal and the price
                // request. Held items are looked up in the full, unfiltered product list.
                final List<Product> availableProducts = filterPurchasable(products);
                if (!availableProducts.isEmpty()) {
                    view.reload();
                }

                PriceLoader.Callback callback;
                if (configuration.isBillingEnabled()) {
                    Map<Product, Tag> cachedItems = fetchCachedItems(products);
                    callback = buildPriceCallback(availableProducts, cachedItems);
                } else {
                    List<PurchasedTransaction> transactions = fetchTransactions(products);
                    callback = buildTransactionCallback(availableProducts, transactions);
                }
                // A new PriceLoader is created on every successful load. The callback chosen above
                // decides which view method renders the result.
                new PriceLoader(billingService, availableProducts, callback).loadPrices();
            }

            @Override
            public void onError(ErrorMessageSource error) {
                if (view != null) {
                    view.showError(error);
                }
            }
        }, context);
    }

    /**
     * Tag keys are product ids written as strings: a product with id 42 matches the key "42".
     * Products with no matching key are left out, so the result can be smaller than the input.
     * Being a HashMap, it keeps no order.
     */
    private Map<Product, Tag> fetchCachedItems(List<Product> products) {
        Map<Product, Tag> items = new HashMap();
        Map<String, Tag> data = cache.getPurchases().getTags();
        for (Product product : products) {
            if (data.keySet().contains(String.valueOf(product.getProductId()))) {
                items.put(product, data.get(String.valueOf(product.getProductId())));
            }
        }
        return items;
    }

    /**
     * Drops every product whose store product id is empty and keeps the others in their input
     * order.
     */
    private List<Product> filterPurchasable(List<Product> products) {
        List<Product> availableProducts = new ArrayList<>();
        for (Product product : products) {
            if (!product.getStoreProductId().isEmpty()) {
                availableProducts.add(product);
            }
        }
        return availableProducts;
    }

    @SuppressWarnings("deprecation")
    private List<PurchasedTransaction> fetchTransactions(List<Product> products) {
        // Returns the matched transactions only when the matcher reports a match; otherwise it
        // returns an immutable empty list.
        List<PurchasedTransaction> manageable = billingManager.getTransactions();
        TransactionMatcher matcher = new TransactionMatcher(products, manageable);
        if (matcher.hasMatch()) {
            return matcher.getMatchedTransactions();
        } else {
            return Collections.emptyList();
        }
    }

    @Deprecated
    private PriceLoader.Callback buildTransactionCallback(final List<Product> products,
                                                          final List<PurchasedTransaction> transactions) {
        // On prices, hides every priced product that a transaction already covers. Without prices,
        // it shows the held transactions with an empty price map if there are any, and otherwise
        // falls back to the plain buyable list.
        return new PriceLoader.Callback() {
            @SuppressWarnings("deprecation")
            @Override
            public void onPricesLoaded(LinkedHashMap<Product, Price> values) {
                LinkedHashMap<Product, Price> newProducts = excludePurchased(values, transactions);
                view.showSubscriptionsWithTransactions(products,
                        transactions,
                        newProducts);
            }

            @Override
            public void onNoPrices() {
                if (transactions.size() != 0) {
                    view.showSubscriptionsWithTransactions(products,
                            transactions,
                            Collections.emptyMap());
                } else {
                    view.showPurchasableSubscriptions(products);
                }
            }
        };
    }

    private PriceLoader.Callback buildPriceCallback(final List<Product> products,
                                                    final Map<Product, Tag> items) {
        // Tag-based counterpart of the transaction callback. Because held items are keyed by
        // Product, excluding them depends on Product equality and hash codes.
        return new PriceLoader.Callback() {
            @Override
            public void onPricesLoaded(LinkedHashMap<Product, Price> values) {
                Map<Product, Price> newProducts = excludeCached(values, items);
                view.showActiveSubscriptions(products,
                        items,
                        newProducts);
            }

            @Override
            public void onNoPrices() {
                if (items.size() != 0) {
                    view.showActiveSubscriptions(products,
                            items,
                            Collections.emptyMap());
                } else {
                    view.showPurchasableSubscriptions(products);
                }
            }
        };
    }

    /**
     * The result is a HashMap, so the price order kept by the loader's LinkedHashMap is not
     * preserved here, unlike in excludePurchased.
     */
    private Map<Product, Price> excludeCached(Map<Product, Price> values,
                                              Map<Product, Tag> items) {
        Map<Product, Price> newProducts = new HashMap<>();
        for (Product product : values.keySet()) {
            if (!items.containsKey(product)) {
                newProducts.put(product, values.get(product));
            }
        }
        return newProducts;
    }

    @Deprecated
    private LinkedHashMap<Product, Price> excludePurchased(LinkedHashMap<Product, Price> values,
                                                           List<PurchasedTransaction> transactions) {
        // A LinkedHashMap keeps the priced products in the order the PriceLoader supplied them.
        LinkedHashMap<Product, Price> filteredProducts = new LinkedHashMap<>();
        for (Product product : values.keySet()) {
            if (!isPurchased(product, transactions)) {
                filteredProducts.put(product, values.get(product));
            }
        }
        return filteredProducts;
    }

    /**
     * Linear scan that returns true at the first transaction whose product id matches by ==. The
     * total cost grows with products times transactions.
     */
    private boolean isPurchased(Product product, List<PurchasedTransaction> transactions) {
        for (PurchasedTransaction transaction : transactions) {
            if (transaction.getProduct().getProductId() == product.getProductId()) {
                return true;
            }
        }
        return false;
    }
}
